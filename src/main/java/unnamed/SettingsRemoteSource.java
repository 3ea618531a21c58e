/*
 * Creates a SettingsApi client on each call from the passed Context and returns its settings
 * Observable without subscribing.
 */
package unnamed;

import android.content.Context;

import brinotra.com.studymate.data.ServiceGenerator;

import io.reactivex.Observable;

public class SettingsRemoteSource {

    public Observable<SettingsResponse> getApiSettings(Context context, String deviceId, String apiToken){
        return ServiceGenerator.createService(context, SettingsApi.class).getApiSettings(deviceId, apiToken);
    }

}
