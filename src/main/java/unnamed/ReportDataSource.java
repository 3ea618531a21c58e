/*
 * Sends a StudyRecordRequest through a StudyRecordService client that ServiceGenerator creates
 * once, in the constructor. Before the call it logs the request serialized as JSON.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import brinotra.com.studymate.data.ServiceGenerator;

import io.reactivex.Observable;

public class ReportDataSource {

    Context context;
    StudyRecordService api;

    public ReportDataSource(Context context) {
        this.context = context;
        api = ServiceGenerator.createService(this.context, StudyRecordService.class);
    }

    public Observable<ReportResponse> sendReport(String deviceId, String apiToken, StudyRecordRequest report) {

        // This Gson only produces the log line, with HTML escaping off so characters such as < and
        // = appear literally. The request body comes from the converter the client was built with.
        Gson gson = new GsonBuilder().disableHtmlEscaping().setLenient().create();
        String jsonInString = gson.toJson(report);
        Log.d("RemoteReportDataSource", "sendReport: converted string " + jsonInString);

        return api.saveStudyRecord(deviceId, apiToken, report);
    }
}
