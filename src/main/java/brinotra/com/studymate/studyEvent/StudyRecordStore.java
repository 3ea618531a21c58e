/*
 * One method that supplies a subject's StudySummary as an RxJava Observable.
 */
package brinotra.com.studymate.studyEvent;

import io.reactivex.Observable;

public interface StudyRecordStore {
    Observable<StudySummary> getStudySummary(int subjectId);
}
