package unnamed;

import android.content.Context;

import io.reactivex.Observable;

/**
 * Passes friend operations straight through to FriendsRemote. Every call returns an Observable
 * that the caller must subscribe to itself.
 */
public class FriendsClient {

    FriendsRemote remote;

    Context context;

    public FriendsClient(Context context) {
        remote = new FriendsRemote(context);
        this.context = context;
    }

    /**
     * Sends a friendship request for friendId. It does not fetch one.
     */
    public Observable<FriendshipRequestResponse> requestFriendship(String deviceId, String apiToken, String friendId) {
        return remote.requestFriendship(deviceId, apiToken, friendId);
    }

    public Observable<FriendsListResponse> getFriends(String deviceId, String apiToken) {
        return remote.getFriends(deviceId, apiToken);
    }

    public Observable<FriendshipReplyResponse> respondToFriendship(String deviceId, String apiToken, String status, String friendshipCode) {
        return remote.respondToFriendship(deviceId, apiToken, status, friendshipCode);
    }

    /**
     * lessonId is turned into text further down before it reaches the query string.
     */
    public Observable<FriendRecordsResponse> getFriendRecords(String deviceId, String apiToken, int lessonId) {
        return remote.getFriendRecords(deviceId, apiToken, lessonId);
    }
}
