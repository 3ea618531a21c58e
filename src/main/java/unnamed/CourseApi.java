/*
 * Retrofit interface for the course endpoints. Each method returns an RxJava Observable that makes
 * its GET request when subscribed. Three calls send device_id and api_token as query parameters,
 * while getSubjectFiles takes a full URL.
 */
package unnamed;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CourseApi {

    @GET("rpsapi_category_list")
    Observable<CategoryResponse> getCategories(@Query("device_id") String deviceId,
                                       @Query("api_token") String apiToken);

    @GET("rpsapi_course_list")
    Observable<CourseListResponse> getCourses(@Query("device_id") String deviceId,
                                      @Query("api_token") String apiToken,
                                      @Query("category_id") String categoryId);

    @GET("rpsapi_course_files_list")
    Observable<CourseFilesResponse> getCourseFiles(@Query("device_id") String deviceId,
                                           @Query("api_token") String apiToken,
                                           @Query("category_id") String categoryId);

    @GET
    @Streaming
    Observable<Response<ResponseBody>> getSubjectFiles(@Url String url);
}
