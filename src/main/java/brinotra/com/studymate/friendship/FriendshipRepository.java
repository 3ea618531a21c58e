package brinotra.com.studymate.friendship;

import unnamed.FriendshipReplyResponse;
import unnamed.FriendshipRequestResponse;
import io.reactivex.Observable;

// concrete classes needs to implement these methods

public interface FriendshipRepository {

    // to send friendship request which ui get from user input, and return a message based on it

    Observable<FriendshipRequestResponse> sendFriendRequest(String input);
    /**
     * status is the numeric action as a string, for example "2", "3" or "5".
     */
    Observable<FriendshipReplyResponse> respondFriendRequest(String status , String friendId);
    /**
     * Emits a model built from each list response; errors arrive as models whose data is empty.
     */
    Observable<FriendsUiModel> getFriends();

}
