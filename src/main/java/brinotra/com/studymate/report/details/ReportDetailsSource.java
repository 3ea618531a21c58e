/*
 * Contract for streaming a DetailReport by subject id and period code.
 */
package brinotra.com.studymate.report.details;

import io.reactivex.Observable;

public interface ReportDetailsSource {
    public Observable<DetailReport> getDetails(int id, int periodId);
}
