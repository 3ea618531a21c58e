/*
 * Forwards settings requests to SettingsRemoteSource and returns its Observable as it is. The
 * Context is passed in on each call rather than stored. The repository also holds a
 * SettingsLocalSource instance.
 */
package unnamed;

import android.content.Context;

import io.reactivex.Observable;

public class SettingsRepository {

    private final SettingsLocalSource settingsLocal ;
    private final SettingsRemoteSource settingsRemote;

    public SettingsRepository() {
        settingsLocal = new SettingsLocalSource();
        settingsRemote = new SettingsRemoteSource();
    }

    public Observable<SettingsResponse> getApiSettings(Context context, String deviceId, String apiToken){
        return settingsRemote.getApiSettings(context, deviceId, apiToken);
    }

}
