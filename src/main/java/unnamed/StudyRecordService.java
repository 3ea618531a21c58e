/*
 * Declares the study record upload, with credentials in the URL query and the request object as a
 * JSON body.
 */
package unnamed;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StudyRecordService {

    @Headers("Content-Type: application/json")
    @POST("rpsapi_save_study_record")
    Observable<ReportResponse> saveStudyRecord(@Query("device_id") String deviceId,
                                         @Query("api_token") String apiToken,
                                         @Body StudyRecordRequest reportRequest);

}
