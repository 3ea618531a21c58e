/*
 * Wraps the Room database from DatabaseProvider in RxJava sources. Saving a StudyRecord is exposed
 * as a Single, and reading the records that start after a date is exposed as Observables.
 * getStudySummary builds today's lower bound, runs the subject-only and all-subject queries, and
 * zips their lists into one StudySummary. Each source queries the DAO only when it is subscribed,
 * on whatever scheduler the caller chooses.
 */
package brinotra.com.studymate.studyEvent;

import android.content.Context;
import android.util.Log;

import brinotra.com.studymate.data.DatabaseProvider;
import brinotra.com.studymate.data.RoomAppDataBaseHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import unnamed.StudyRecord;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class StudyRepository implements StudyRecordStore {
    private static final String TAG = "EventStudyViewModel";

    private final RoomAppDataBaseHelper database;
    Context context;

    public StudyRepository(Context context) {
        this.context = context;
        database = DatabaseProvider.getDatabase(this.context);
    }

    /**
     * Emits the inserted row id. Any error is logged and turned into -1, so subscribers never
     * receive onError.
     */
    public Single<Long> saveStudyReport(final StudyRecord studyReport) {

        return Single.create(new SingleOnSubscribe<Long>() {
            @Override
            public void subscribe(SingleEmitter<Long> emitter) {
                long recordId = database.getStudyEventDao().insertEvent(studyReport);
                emitter.onSuccess(recordId);
            }

        })
                .onErrorReturn(new Function<Throwable, Long>() {
                    @Override
                    public Long apply(Throwable e) {
                        Log.e(TAG, "svaeStudyReport apply: can't save data to the database ", e);
                        return -1L;
                    }
                });
    }

    /**
     * Emits one list per subscription and never calls onComplete. An exception from the DAO
     * reaches onError through Observable.create.
     */
    public Observable<List<StudyRecord>> getStudiesSince(final Date fromDate) {
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> emitter) {
                emitter.onNext(database.getStudyEventDao().getEventsStartingAfter(fromDate));
            }
        });
    }

    public Observable<List<StudyRecord>> getSubjectStudiesSince(final int subjectId, final Date fromDate) {
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> emitter) {
                emitter.onNext(database.getStudyEventDao().getEventsBySubjectAfter(subjectId,fromDate));
            }
        });
    }

    @Override
    public Observable<StudySummary> getStudySummary(int subjectId) {
        // The lower bound is 00:01:00.000 today, the same bound MaxStudyMeterService uses.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY,0);
        now.set(Calendar.MINUTE,1);
        now.set(Calendar.SECOND,0);
        now.set(Calendar.MILLISECOND,0);

        Observable<List<StudyRecord>> todaySubjectStudies = getSubjectStudiesSince(subjectId,now.getTime());
        Observable<List<StudyRecord>> todayStudies = getStudiesSince(now.getTime());

        // zip waits for one list from each query and builds a single StudySummary from that pair.
        // Neither source completes, so the result emits once and then stays open.
        return Observable.zip(todaySubjectStudies, todayStudies, new BiFunction<List<StudyRecord>, List<StudyRecord>, StudySummary>() {
            @Override
            public StudySummary apply(List<StudyRecord> subjectRecords, List<StudyRecord> totalRecords) {
                return new StudySummary(subjectRecords,totalRecords);
            }
        });
    }
}
