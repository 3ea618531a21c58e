package unnamed;

import io.reactivex.Observable;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Posts study records as one string. Nothing in the app calls it (see RecordApiClient); the path
 * follows the other rpsapi calls.
 */
public interface RecordApi {

    /**
     * Retrofit sends these values as URL query parameters, not in the request body.
     */
    @POST("rpsapi_save_record")
    Observable<RecordResponse> postRecord(@Query("device_id") String deviceId,
                                          @Query("api_token") String apiToken,
                                          @Query("records") String records);

}
