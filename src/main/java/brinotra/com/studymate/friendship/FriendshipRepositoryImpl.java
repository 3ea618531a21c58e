/*
 * Implements FriendshipRepository on top of FriendsClient, sending with every call the device id
 * and sign-in token read once at construction. getFriends turns each friend-list response into a
 * FriendsUiModel, and a failed list call becomes a response with status -9 instead of an error.
 * sendFriendRequest and respondFriendRequest return the client's streams unchanged, so their
 * errors reach the caller.
 */
package brinotra.com.studymate.friendship;

import android.content.Context;
import android.util.Log;

import unnamed.AppUtils;
import unnamed.FriendsClient;
import unnamed.FriendsListResponse;
import unnamed.FriendshipReplyResponse;
import unnamed.FriendshipRequestResponse;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class FriendshipRepositoryImpl implements FriendshipRepository {
    Context context;
    FriendsClient api;
    private String userToken;
    private String apiToken;

    public FriendshipRepositoryImpl(Context context) {
        this.context = context;
        api = new FriendsClient(context);
        userToken = AppUtils.getDeviceId(this.context);
        apiToken = AppUtils.getSignInToken(this.context);
        // Logs only whether the token is present, never its value.
        Log.d("FriendshipViewModel", "FriendshipViewModel: api token " + (apiToken != null ? "set" : "missing"));
    }

    /**
     * Because the error is turned into an ordinary response, subscribers get one item with status
     * -9, a message holding the exception text, and no data set here, which FriendsUiModel treats
     * as empty.
     */
    public Observable<FriendsListResponse> getFriendList() {
        return api.getFriends(userToken, apiToken)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends FriendsListResponse>>() {
                    @Override
                    public ObservableSource<? extends FriendsListResponse> apply(Throwable e) throws Exception {
                        FriendsListResponse response = new FriendsListResponse();
                        // set error status
                        response.setStatus("-9");
                        response.setMessage("error getting friend list , " + e.toString());
                        return Observable.just(response);
                    }
                });
    }

    @Override
    public Observable<FriendshipRequestResponse> sendFriendRequest(String phone) {

        return api.requestFriendship(userToken, apiToken, phone);
    }

    @Override
    public Observable<FriendshipReplyResponse> respondFriendRequest(String status, String friendId) {

        return api.respondToFriendship(userToken, apiToken, status, friendId);
    }

    @Override
    public Observable<FriendsUiModel> getFriends() {

        // flatMap with Observable.just works as a one-to-one map from each response to a model.
        return getFriendList().flatMap(new Function<FriendsListResponse, ObservableSource<FriendsUiModel>>() {
            @Override
            public ObservableSource<FriendsUiModel> apply(FriendsListResponse friendsListResponse) throws Exception {
                return Observable.just(new FriendsUiModel(friendsListResponse));
            }
        });
    }
}
