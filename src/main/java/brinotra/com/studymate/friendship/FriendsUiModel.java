/*
 * Wraps one friend-list response for the screen and works out from it which entries to show and
 * whether the list counts as empty.
 */
package brinotra.com.studymate.friendship;

import java.util.ArrayList;
import java.util.List;

import unnamed.FriendEntry;
import unnamed.FriendsListResponse;

public class FriendsUiModel {

    private FriendsListResponse response;
    private boolean active = true;

    public FriendsUiModel() {

    }

    public FriendsUiModel(FriendsListResponse response) {
        this.response = response;
    }

    public FriendsListResponse getResponse() {
        return response;
    }

    public List<FriendEntry> getFriends() {
        return filterVisible(response == null ? null : response.getData());
    }

    /**
     * Builds a new list on each call and drops entries of type 3 or 5. A null response or null
     * data gives an empty list.
     */
    private List<FriendEntry> filterVisible(List<FriendEntry> list) {

        List<FriendEntry> visibles = new ArrayList<>();
        if (list == null) {
            return new ArrayList<>();
        }


        for (FriendEntry entry : list) {
            if (entry.getType() == 3 || entry.getType() == 5) {
                continue;
            }
            visibles.add(entry);

        }
        return visibles;
    }

    /**
     * True when there is no response or when no entry survives filtering; e.g. data holding only
     * type 3 entries counts as empty.
     */
    public boolean isEmpty() {

        return !(response != null && getFriends() != null && getFriends().size() > 0);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

}
