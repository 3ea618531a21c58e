/*
 * Passes profile reads and saves to ProfileRemote and returns its Observables untouched. The
 * Context is stored and handed to the remote, which is created in the constructor.
 */
package unnamed;

import android.content.Context;

import io.reactivex.Observable;

public class ProfileClient {
    ProfileRemote remote;
    Context context;


    public ProfileClient(Context context) {
        this.context = context;
        remote = new ProfileRemote(context);

    }

    public Observable<ProfileResponse> getProfile(String deviceId, String apiToken) {
        return remote.getProfile(deviceId, apiToken);
    }

    /**
     * The ten arguments are passed in the same order the remote expects. birthDate ends up in the
     * form field named birthday, and no value is checked or reformatted here.
     */
    public Observable<ProfileResponse> saveProfile(String deviceId, String apiToken,
                                             String firstName, String lastName,
                                             String email, String country,
                                             String state, String city,
                                             String title, String birthDate) {

        return remote.saveProfile(deviceId, apiToken,
                firstName, lastName,
                email, country,
                state, city,
                title, birthDate);

    }
}
