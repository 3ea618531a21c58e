/*
 * Sends a study record request to ReportDataSource.sendReport, which is created from the Context
 * in the constructor.
 */
package unnamed;

import android.content.Context;

import io.reactivex.Observable;

public class StudyRecordClient {

    Context context;
    private final ReportDataSource remote;

    public StudyRecordClient(Context context) {
        this.context = context;
        remote = new ReportDataSource(context);
    }

    /**
     * Returns the data source's Observable as is, so nothing is sent until the caller subscribes.
     */
    public Observable<ReportResponse> saveStudyRecord(String deviceId, String apiToken, StudyRecordRequest reportRequest) {
        return remote.sendReport(deviceId, apiToken, reportRequest);
    }

}
