/*
 * Declares the two profile endpoints. A save sends the profile as a form-encoded POST body, and a
 * read sends the device id and token as GET query parameters; both replies parse into
 * ProfileResponse.
 */
package unnamed;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ProfileService {

    @FormUrlEncoded
    @POST("rpsapi_save_profile")
    Observable<ProfileResponse> saveProfile(@Field("device_id") String deviceId,
                                      @Field("api_token") String apiToken,
                                      @Field("first_name") String firstName, @Field("last_name") String lastName,
                                      @Field("email") String email, @Field("country") String country,
                                      @Field("state") String state, @Field("city") String city,
                                      @Field("title") String title, @Field("birthday") String birthday);

    /**
     * Credentials travel in the URL query here, unlike the save call, which puts them in the body.
     */
    @GET("rpsapi_get_profile")
    Observable<ProfileResponse> getProfile(@Query("device_id") String deviceId,
                                     @Query("api_token") String apiToken);
}
