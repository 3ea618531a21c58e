/*
 * Retrofit interface for the API-settings endpoint, sending device_id and api_token as query
 * parameters.
 */
package unnamed;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SettingsApi {

    @GET("rpsapi_get_api_settings")
    Observable<SettingsResponse> getApiSettings(@Query("device_id") String deviceId,
                                        @Query("api_token") String apiToken);
}
