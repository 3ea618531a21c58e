/*
 * Builds a detail report of study records for one subject, or for all subjects when the id is 0,
 * over a chosen period. getDetails maps the period code to one of three loaders. Each loader asks
 * the study-event DAO for records after a period boundary from CalendarUtils, and the emitted list
 * is wrapped in a DetailReport. Each loader is a deferred Observable, so no database work happens
 * until something subscribes, and the query runs on the subscriber's thread.
 */
package brinotra.com.studymate.report.details;

import android.content.Context;

import brinotra.com.studymate.data.DatabaseProvider;
import brinotra.com.studymate.data.RoomAppDataBaseHelper;

import java.util.List;

import unnamed.CalendarUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import unnamed.RemoteStudyService;
import unnamed.StudyRecord;

public class ReportDetailsRepository implements ReportDetailsSource {
    Context context;
    /**
     * Room helper from DatabaseProvider; every loader reads through its study-event DAO.
     */
    private final RoomAppDataBaseHelper dbHelper;
    RemoteStudyService reportFetcher;

    public ReportDetailsRepository(Context context) {
        this.context = context;
        this.dbHelper = DatabaseProvider.getDatabase(context);
        this.reportFetcher = new RemoteStudyService(this.context);
    }


    @Override
    public Observable<DetailReport> getDetails(int id, int period) {
        // flatMap turns each emitted record list into exactly one DetailReport, so the report
        // stream emits once for each list the loader emits.
        return loadByPeriod(id, period).flatMap(new Function<List<StudyRecord>, ObservableSource<DetailReport>>() {
            @Override
            public ObservableSource<DetailReport> apply(List<StudyRecord> studyRecords) {
                return Observable.just(new DetailReport(studyRecords));
            }
        });
    }

    /**
     * Period codes: 1 is daily, 2 is monthly, 3 is weekly; any other value, such as 0 or 4, falls
     * back to daily.
     */
    private Observable<List<StudyRecord>> loadByPeriod(int id, int period) {
        switch (period) {
            case 1:
                return loadDaily(id);
            case 2:
                return loadMonthly(id);
            case 3:
                return loadWeekly(id);
            default:
                return loadDaily(id);

        }
    }

    private Observable<List<StudyRecord>> loadWeekly(final int id) {
        // The query runs only when subscribed, so the start-of-week boundary is taken at
        // subscription time, not when the Observable is built.
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> e) {
                // An id of 0 selects the records of every subject; any other id filters by that
                // subject.
                if (id == 0)
                    e.onNext(dbHelper.getStudyEventDao().getEventsStartingAfter(CalendarUtils.getLastSaturday().getTime()));
                else
                    e.onNext(dbHelper.getStudyEventDao().getEventsBySubjectAfter(id, CalendarUtils.getLastSaturday().getTime()));
            }
        });
    }

    /**
     * Same shape as loadWeekly, with the lower bound taken from CalendarUtils.getEndOfYesterday()
     * when subscribed.
     */
    private Observable<List<StudyRecord>> loadDaily(final int id) {
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> e) {
                if (id == 0)
                    e.onNext(dbHelper.getStudyEventDao().getEventsStartingAfter(CalendarUtils.getEndOfYesterday().getTime()));
                else
                    e.onNext(dbHelper.getStudyEventDao().getEventsBySubjectAfter(id, CalendarUtils.getEndOfYesterday().getTime()));
            }
        });
    }

    /**
     * Same shape as loadWeekly, with the lower bound taken from CalendarUtils.getStartOfMonth(),
     * also read at subscription time.
     */
    private Observable<List<StudyRecord>> loadMonthly(final int id) {
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> e) {
                if (id == 0)
                    e.onNext(dbHelper.getStudyEventDao().getEventsStartingAfter(CalendarUtils.getStartOfMonth().getTime()));
                else
                    e.onNext(dbHelper.getStudyEventDao().getEventsBySubjectAfter(id, CalendarUtils.getStartOfMonth().getTime()));
            }
        });
    }


}
