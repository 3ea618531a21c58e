/*
 * Loads a subject's study records through dbHelper's study event DAO for a current period and the
 * period just before it, and combines them into one CompareReport. getReport picks the weekly or
 * monthly path by id. Each path zips two single-query Observables, one for the current window and
 * one for the previous window, and turns any error into a report flagged as failed. The queries
 * run only when the returned Observable is subscribed, on whatever scheduler the caller chose.
 */
package brinotra.com.studymate.report.compare;

import android.content.Context;
import android.util.Log;

import brinotra.com.studymate.data.DatabaseProvider;
import brinotra.com.studymate.data.RoomAppDataBaseHelper;

import java.util.Calendar;
import java.util.List;

import io.reactivex.functions.BiFunction;
import unnamed.CalendarUtils;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import unnamed.StudyRecord;

public class ReportRepository implements ReportSource {
    private final Context context;
    private final RoomAppDataBaseHelper dbHelper;

    public ReportRepository(Context context) {
        this.context = context;
        this.dbHelper = DatabaseProvider.getDatabase(context);
    }

    @Override
    public Observable<CompareReport> getReport(final int subjectId, int periodType) {
        // Id 1 is weekly and 2 is monthly; any other id yields an Observable that errors at once
        // without touching the database.
        if (periodType == 1) {
            return getWeeklyReport(subjectId);
        } else if (periodType == 2) {
            return getMonthlyReport(subjectId);
        } else {
            return Observable.error(new Throwable("unknown period type"));
        }
    }

    private Observable<CompareReport> getWeeklyReport(int subjectId) {
        Log.d("CompareViewModel", "getWeeklyReport: called");
        // zip waits for one list from each source and pairs them. The report gets periodType 2,
        // which makes getStudiesBefore cut the previous list at now minus 6 days.
        return Observable.zip(getWeekList(subjectId), getPreviousWeekList(subjectId), new BiFunction<List<StudyRecord>, List<StudyRecord>, CompareReport>() {
            @Override
            public CompareReport apply(List<StudyRecord> studies, List<StudyRecord> studiesBefore) {
                return new CompareReport(studies, studiesBefore, 2);
            }
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends CompareReport>>() {
            @Override
            public ObservableSource<? extends CompareReport> apply(Throwable throwable) {
                // An exception thrown by a DAO call inside Observable.create arrives here as an
                // error. The subscriber then receives a single failed report instead of onError.
                CompareReport compareReport = new CompareReport();
                compareReport.setFailed(true);
                return Observable.just(compareReport);
            }
        });
    }

    private Observable<CompareReport> getMonthlyReport(int subjectId) {
        Log.d("CompareViewModel", "getMonthlyReport: called");
        return Observable.zip(getMonthList(subjectId), getPreviousMonthList(subjectId), new BiFunction<List<StudyRecord>, List<StudyRecord>, CompareReport>() {
            @Override
            public CompareReport apply(List<StudyRecord> studies, List<StudyRecord> studiesBefore) {
                // Monthly reports use periodType 1, so getStudiesBefore cuts the previous list at
                // now minus 30 days.
                return new CompareReport(studies, studiesBefore, 1);
            }
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends CompareReport>>() {
            @Override
            public ObservableSource<? extends CompareReport> apply(Throwable throwable) {
                CompareReport compareReport = new CompareReport();
                compareReport.setFailed(true);
                return Observable.just(compareReport);
            }
        });
    }

    private Observable<List<StudyRecord>> getPreviousWeekList(final int subjectId) {
        Log.d("CompareViewModel", "getWeeklyList: called");
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> emitter) {
                // get the time between now and 7 days ago
                Calendar today = Calendar.getInstance();
                // Boundaries fall at 00:01 of whole days. Run on the 20th at 15:00, this bound is
                // the 14th at 00:01 and the one below is the 7th at 00:01, giving a previous
                // window from the 7th to the 14th. Calendar.add rolls over month boundaries.
                today.add(Calendar.DATE, -6);
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 1);

                // previous week from last week
                Calendar previousWeekDate = Calendar.getInstance();
                previousWeekDate.add(Calendar.DATE, -13);
                previousWeekDate.set(Calendar.HOUR_OF_DAY, 0);
                previousWeekDate.set(Calendar.MINUTE, 1);

                // The upper bound is the same instant getWeekList uses as its start, so the
                // previous window ends where the current one begins.
                emitter.onNext(dbHelper.getStudyEventDao().getEventsBySubjectBetween(subjectId, previousWeekDate.getTime(), today.getTime()));
            }
        });
    }

    private Observable<List<StudyRecord>> getPreviousMonthList(final int subjectId) {
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> emitter) {
                // The previous month is the span from CalendarUtils.getSixtyDaysAgo() to
                // getThirtyDaysAgo(), ending where getMonthList starts.
                emitter.onNext(dbHelper.getStudyEventDao().getEventsBySubjectBetween(subjectId, CalendarUtils.getSixtyDaysAgo().getTime(), CalendarUtils.getThirtyDaysAgo().getTime()));
            }
        });
    }

    private Observable<List<StudyRecord>> getWeekList(final int subjectId) {
        // get the time between now and 7 days ago
        Log.d("CompareViewModel", "getWeeklyList: called");
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> emitter) {
                // get the time between now and 7 days ago
                Calendar today = Calendar.getInstance();
                today.add(Calendar.DATE, -6);
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 1);
                // Only a lower bound is passed: from six days ago at 00:01 onward.
                emitter.onNext(dbHelper.getStudyEventDao().getEventsBySubjectAfter(subjectId, today.getTime()));
            }
        });
    }

    private Observable<List<StudyRecord>> getMonthList(final int subjectId) {
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> emitter) {
                // Only a lower bound is passed: from CalendarUtils.getThirtyDaysAgo() onward.
                emitter.onNext(dbHelper.getStudyEventDao().getEventsBySubjectAfter(subjectId, CalendarUtils.getThirtyDaysAgo().getTime()));
            }
        });
    }
}
