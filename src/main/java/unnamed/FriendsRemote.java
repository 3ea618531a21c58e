/*
 * Forwards each friend operation to the Retrofit FriendsService and returns the service's
 * Observable unchanged. No request is made here; with Retrofit's RxJava adapter, the request runs
 * when the caller subscribes.
 */
package unnamed;

import android.content.Context;

import brinotra.com.studymate.data.ServiceGenerator;
import io.reactivex.Observable;

/**
 * Builds the Retrofit FriendsService once per instance and reuses it for every call.
 */
public class FriendsRemote {
    /**
     * Created in the constructor from the given Context and shared by every method below.
     */
    private final FriendsService service;
    Context context;

    public FriendsRemote(Context context) {
        service = ServiceGenerator.createService(context, FriendsService.class);
        this.context = context;
    }

    public Observable<FriendsListResponse> getFriends(String deviceId, String apiToken) {
        return service.getFriends(deviceId, apiToken);
    }

    public Observable<FriendshipRequestResponse> requestFriendship(String deviceId, String apiToken, String friendId) {
        return service.requestFriendship(deviceId, apiToken, friendId);
    }

    public Observable<FriendshipReplyResponse> respondToFriendship(String deviceId, String apiToken, String status, String friendshipCode) {
        // Delegates to the service method named respondFriendship. The status and friendship code
        // are passed through as given.
        return service.respondFriendship(deviceId, apiToken, status, friendshipCode);
    }

    public Observable<FriendRecordsResponse> getFriendRecords(String deviceId, String apiToken, int lessonId) {
        // The int id is turned into its decimal text for the lesson_id query parameter. For
        // example, 42 becomes "42" and -3 becomes "-3".
        return service.getFriendRecords(deviceId, apiToken, "" + lessonId);
    }
}
