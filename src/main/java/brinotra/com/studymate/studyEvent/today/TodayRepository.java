/*
 * Reads today's study records from the Room database obtained through DatabaseProvider and exposes
 * them as an RxJava Observable. Each subscription runs the DAO query once and emits the resulting
 * list. No completion signal is sent, so subscribers are released by disposing.
 */
package brinotra.com.studymate.studyEvent.today;

import android.content.Context;

import brinotra.com.studymate.data.DatabaseProvider;
import brinotra.com.studymate.data.RoomAppDataBaseHelper;

import java.util.List;

import unnamed.CalendarUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import unnamed.StudyRecord;

public class TodayRepository {
    Context context;

    private final RoomAppDataBaseHelper database;

    public TodayRepository(Context context) {
        this.context = context;
        database = DatabaseProvider.getDatabase(this.context);
    }


    /**
     * The query is deferred until subscription, so it runs on the scheduler the caller gives to
     * subscribeOn, which is the IO scheduler in TodayFragment.
     */
    public Observable<List<StudyRecord>> loadTodayStudies() {
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {

            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> e) {
                // The bound comes from CalendarUtils.getEndOfYesterday, so records starting after
                // 23:59 yesterday are today's.
                e.onNext(
                        database.getStudyEventDao().getEventsStartingAfter(CalendarUtils.getEndOfYesterday().getTime())
                );
            }
        });
    }


}
