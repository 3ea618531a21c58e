package unnamed;

/**
 * Course catalogue calls; the first three send device_id and api_token.
 */
public interface CourseApi {

    @xk(a = "rpsapi_category_list")
    nq<CategoryResponse> getCategories(@xy(a = "device_id") String deviceId,
                                       @xy(a = "api_token") String apiToken);

    @xk(a = "rpsapi_course_list")
    nq<CourseListResponse> getCourses(@xy(a = "device_id") String deviceId,
                                      @xy(a = "api_token") String apiToken,
                                      @xy(a = "category_id") String categoryId);

    @xk(a = "rpsapi_course_files_list")
    nq<CourseFilesResponse> getCourseFiles(@xy(a = "device_id") String deviceId,
                                           @xy(a = "api_token") String apiToken,
                                           @xy(a = "category_id") String categoryId);

    /**
     * Full URL given per call; the body is streamed rather than loaded into memory at once.
     */
    @xk
    @yb
    nq<wq<sy>> getSubjectFiles(@yc String url);
}
