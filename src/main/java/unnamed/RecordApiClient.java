/*
 * Sends a record string to the RecordApi service built through ServiceGenerator.
 */
package unnamed;

import android.content.Context;

import brinotra.com.studymate.data.ServiceGenerator;
import io.reactivex.Observable;

public class RecordApiClient {

    Context context;

    private RecordApi api;

    public RecordApiClient(Context context) {
        // The service is created once per client and reused by each postRecord call.
        api = ServiceGenerator.createService(context, RecordApi.class);
        this.context = context;
    }

    public Observable<RecordResponse> postRecord(String deviceId, String apiToken, String records) {
        return api.postRecord(deviceId, apiToken, records);
    }

}
