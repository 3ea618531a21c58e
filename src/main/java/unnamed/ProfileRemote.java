/*
 * Issues the profile calls through Retrofit's ProfileService, which is obtained from
 * ServiceGenerator using the stored Context.
 */
package unnamed;

import android.content.Context;

import brinotra.com.studymate.data.ServiceGenerator;
import io.reactivex.Observable;

public class ProfileRemote {

    Context context;
    ProfileService service;

    public ProfileRemote(Context context) {
        this.context = context;
        service = ServiceGenerator.createService(this.context, ProfileService.class);
    }

    /**
     * Asks ServiceGenerator for a ProfileService on each call, instead of using the service field
     * that saveProfile uses.
     */
    public Observable<ProfileResponse> getProfile(String deviceId, String apiToken) {
        return ServiceGenerator.
                createService(context, ProfileService.class).
                getProfile(deviceId, apiToken);

    }

    public Observable<ProfileResponse> saveProfile(String deviceId, String apiToken, String firstName, String lastName,
                                             String email, String country, String state, String city, String title, String birthDate) {

        // Uses the service built in the constructor, forwarding all ten values unchanged.
        return service.saveProfile(deviceId, apiToken, firstName, lastName, email, country, state, city, title, birthDate);
    }
}
