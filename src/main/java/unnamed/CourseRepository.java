/*
 * Single entry point for course data: each public method forwards its arguments to
 * CourseRemoteSource and returns that stream as it is. The repository builds the remote source
 * from the given Context and also holds a CourseLocalSource.
 */
package unnamed;

import android.content.Context;

import brinotra.com.studymate.subjectFiels.DownloadListener;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class CourseRepository {

    private final CourseRemoteSource remote;
    private final CourseLocalSource local;

    public CourseRepository(Context context) {
        remote = new CourseRemoteSource(context);
        local = new CourseLocalSource();
    }

    public Observable<CourseListResponse> getCourses(String deviceId, String apiToken, String categoryId){
        return remote.getCourses(deviceId, apiToken, categoryId);
    }

    public Observable<CategoryResponse> getCategories(String deviceId, String apiToken){
        return remote.getCategories(deviceId, apiToken);
    }

    public Observable<CourseFilesResponse> getCourseFiles(String deviceId, String apiToken, String categoryId){
        return remote.getCourseFiles(deviceId, apiToken, categoryId);
    }

    /**
     * The listener is passed untouched to the download client that the remote source builds.
     */
    public Observable<Response<ResponseBody>> getSubjectFiles(String fileUrl, DownloadListener listener){
        return remote.getSubjectFiles(fileUrl, listener);
    }

}
