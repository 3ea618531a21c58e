package unnamed;

import android.content.Context;

import brinotra.com.studymate.data.ServiceGenerator;
import brinotra.com.studymate.subjectFiels.DownloadListener;

public class CourseRemoteSource {

    private Context context;

    public CourseRemoteSource(Context context) {
        this.context = context;
    }

    public nq<CourseListResponse> getCourses(String deviceId, String apiToken, String categoryId){
        return ServiceGenerator.createService(context, CourseApi.class).getCourses(deviceId, apiToken, categoryId);
    }

    public nq<CategoryResponse> getCategories(String deviceId, String apiToken){
        return ServiceGenerator.createService(context, CourseApi.class).getCategories(deviceId, apiToken);
    }

    public nq<wq<sy>> getSubjectFiles(String fileUrl, DownloadListener listener){
        return ServiceGenerator.createSecureService(CourseApi.class, listener).getSubjectFiles(fileUrl);
    }

    public nq<CourseFilesResponse> getCourseFiles(String deviceId, String apiToken, String categoryId){
        return ServiceGenerator.createService(context, CourseApi.class).getCourseFiles(deviceId, apiToken, categoryId);
    }

}
