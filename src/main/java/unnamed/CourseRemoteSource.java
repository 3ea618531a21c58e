/*
 * Builds a CourseApi client through ServiceGenerator on every call and returns the resulting
 * Observable unchanged, so no request is made until the caller subscribes. Category, course and
 * course-file calls use createService with the stored Context. File downloads use
 * createSecureService with a DownloadListener instead.
 */
package unnamed;

import android.content.Context;

import brinotra.com.studymate.data.ServiceGenerator;
import brinotra.com.studymate.subjectFiels.DownloadListener;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class CourseRemoteSource {

    private Context context;

    public CourseRemoteSource(Context context) {
        this.context = context;
    }

    public Observable<CourseListResponse> getCourses(String deviceId, String apiToken, String categoryId){
        return ServiceGenerator.createService(context, CourseApi.class).getCourses(deviceId, apiToken, categoryId);
    }

    public Observable<CategoryResponse> getCategories(String deviceId, String apiToken){
        return ServiceGenerator.createService(context, CourseApi.class).getCategories(deviceId, apiToken);
    }

    /**
     * The listener goes to ServiceGenerator together with the API type, and fileUrl is used as the
     * whole request URL.
     */
    public Observable<Response<ResponseBody>> getSubjectFiles(String fileUrl, DownloadListener listener){
        return ServiceGenerator.createSecureService(CourseApi.class, listener).getSubjectFiles(fileUrl);
    }

    public Observable<CourseFilesResponse> getCourseFiles(String deviceId, String apiToken, String categoryId){
        return ServiceGenerator.createService(context, CourseApi.class).getCourseFiles(deviceId, apiToken, categoryId);
    }

}
