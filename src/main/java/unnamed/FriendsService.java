/*
 * Declares the four friend endpoints as GET requests. Every request sends device_id and api_token
 * as query parameters, and each reply arrives as an Observable of its response type.
 */
package unnamed;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FriendsService {

    @GET("rpsapi_friends_list")
    Observable<FriendsListResponse> getFriends(@Query("device_id") String deviceId, @Query("api_token") String apiToken);

    @GET("rpsapi_friendship_request")
    Observable<FriendshipRequestResponse> requestFriendship(@Query("device_id") String deviceId, @Query("api_token") String apiToken, @Query("friend_id") String friendId);

    /**
     * The reply status and friendship code go into the URL query, not into a request body.
     */
    @GET("rpsapi_friendship_response")
    Observable<FriendshipReplyResponse> respondFriendship(@Query("device_id") String deviceId, @Query("api_token") String apiToken, @Query("status") String status, @Query("friendship_code") String friendshipCode);

    /**
     * lesson_id is declared as a String, so callers holding an int must convert it first.
     */
    @GET("rpsapi_friend_records")
    Observable<FriendRecordsResponse> getFriendRecords(@Query("device_id") String deviceId, @Query("api_token") String apiToken, @Query("lesson_id") String lessonId);
}
