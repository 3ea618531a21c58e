/*
 * Thin layer that builds an SmsRemoteSource from the Context and forwards both calls unchanged.
 * The 30-second timeout and the error behaviour therefore come from the remote source.
 */
package unnamed;

import android.content.Context;

import io.reactivex.Single;

public class SmsRepository {

    private SmsRemoteSource remote;

    public SmsRepository(Context context) {
        this.remote = new SmsRemoteSource(context);
    }

    /**
     * Parameter email is passed through unchanged.
     */
    public Single<SmsResponse> getSms(String deviceId, String phone, String email){
        return remote.getSms(deviceId, phone, email);
    }

    public Single<RegisterResponse> register(String deviceId, String activationCode, String lineNumber){
        return remote.register(deviceId, activationCode, lineNumber);
    }
}
