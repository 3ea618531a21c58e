/*
 * Holds one SmsApi client built in the constructor and wraps both calls in a 30-second RxJava
 * timeout. If no reply arrives within that time, the Single fails with a TimeoutException,
 * separately from any timeout set on the HTTP client.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import brinotra.com.studymate.data.ServiceGenerator;

import io.reactivex.Single;

public class SmsRemoteSource {

    Context context;
    SmsApi api;

    public SmsRemoteSource(Context context) {
        this.context = context;
        api = ServiceGenerator.createService(this.context, SmsApi.class);
    }

    public Single<SmsResponse> getSms(String deviceId, String phone, String email){
        return api.getSms(deviceId, phone, email)
                .timeout(30L, TimeUnit.SECONDS);
    }



    public Single<RegisterResponse> register(String deviceId, String activationCode, String lineNumber){
        return api.register(deviceId, activationCode, lineNumber)
                .timeout(30L, TimeUnit.SECONDS);
    }

}
