/*
 * Retrofit interface for the SMS request and registration endpoints. Each returns a Single that
 * emits one parsed reply or an error. Both calls send the device id and the line number as query
 * parameters.
 */
package unnamed;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SmsApi {

    @GET("rpsapi_get_sms")
    Single<SmsResponse> getSms(@Query("device_id") String deviceId,
                           @Query("line_number") String phone,
                           @Query("email") String email);

    @GET("rpsapi_register")
    Single<RegisterResponse> register(@Query("device_id") String deviceId,
                                  @Query("activate_code") String activationCode,
                                  @Query("line_number") String lineNumber);


}
