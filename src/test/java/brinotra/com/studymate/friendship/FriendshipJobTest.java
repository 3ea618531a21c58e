/*
 * Exercises the friends screen against StudyServer with two accounts on one device. useAccount
 * swaps the stored token and device id between me and a second registered user, and each swap is
 * followed by opening a new FriendshipActivity, which loads the list again. Requests are sent
 * through the add-friend dialog or directly with FriendsClient, and they are answered through the
 * row's button and a confirm dialog. Every result is read from the list's item view types or from
 * the latest message dialog. The helpers wait on visible state, except answer, which idles for a
 * fixed time.
 */
package brinotra.com.studymate.friendship;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import brinotra.com.studymate.AppTest;
import brinotra.com.studymate.R;
import studyserver.StudyServer;
import unnamed.FriendsClient;

import static org.junit.Assert.assertEquals;

/** J15: the friends list, a request by phone, answering and cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class FriendshipJobTest extends AppTest {

    static final String FRIEND = "989351112233";
    static final String FRIEND_DEVICE = "358240052222220";

    @Test
    public void askFriendByPhoneThenFriendAcceptsAndCancels() {
        signIn();
        String myToken = token();
        String friendToken = StudyServer.addUser(FRIEND, FRIEND_DEVICE);

        FriendshipActivity mine = open();
        // Before any request the list is empty, so the no-item page is shown.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.fragment_firendship_main_no_item).getVisibility());
        // Typed in local form with a leading 0, while the friend is registered in 98 form. The
        // request still has to reach the friend's account, as the next step checks.
        addFriend(mine, "09351112233");
        assertEquals(app.getString(R.string.frienship_request_sent_message), message());

        // on the friend's phone: the request is listed, and "yes" accepts it
        useAccount(friendToken, FRIEND_DEVICE);
        FriendshipActivity friends = open();
        View row = row(friends);
        // The friend's first row is my request, named by my phone number.
        assertEquals(PHONE, name(row));
        row.findViewById(R.id.adapter_friend_cancel_friendship_friendship_image_button).performClick();
        // Yes accepts, and the first row's view type then changes to 2.
        answer(R.id.dialog_confirm_yes2);
        RecyclerView list = friends.findViewById(R.id.fragment_firendship_main_recyclerview);
        waitFor(() -> list.getAdapter().getItemViewType(0) == 2);
        assertEquals(2, list.getAdapter().getItemViewType(0));

        // back on my phone: the friend is listed as a friend, whom I cancel
        useAccount(myToken, DEVICE);
        FriendshipActivity again = open();
        row = row(again);
        // On my side the accepted friend is listed under the friend's number.
        assertEquals(FRIEND, name(row));
        row.findViewById(R.id.adapter_friend_cancel_friendship_friendship_image_button).performClick();
        // The same button on a friend's row opens the cancel confirmation, identified here by its
        // title.
        assertEquals(app.getString(R.string.cancel_dialog_str), dialogText(R.id.dialog_confirm_title));
        answer(R.id.dialog_confirm_yes2);
        View empty = again.findViewById(R.id.fragment_firendship_main_no_item);
        // Cancelling removes the only row, so the empty page comes back.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void requestByPhoneShowsTheServersAnswer() {
        signIn();
        String friendToken = StudyServer.addUser(FRIEND, FRIEND_DEVICE);
        FriendshipActivity mine = open();

        // A number this short is rejected and answered with the enter-correctly message.
        addFriend(mine, "0935111");
        assertEquals(app.getString(R.string.please_enter_phone_number_correctly), message());
        // A well-formed number that no registered user has.
        addFriend(mine, "09350000000");
        assertEquals(app.getString(R.string.friend_not_found), message());
        // My own number in local form, which cannot be added as a friend.
        addFriend(mine, "09121234567");
        assertEquals(app.getString(R.string.friendship_not_possible), message());
        // The friend's number with neither a 0 nor a 98 prefix still gets the request sent.
        addFriend(mine, "9351112233");
        assertEquals(app.getString(R.string.frienship_request_sent_message), message());
        // A second request to the same person, now in full 98 form, is answered as already sent.
        addFriend(mine, "989351112233");
        assertEquals(app.getString(R.string.frienship_request_sent_message_already_freind), message());

        // the friend accepts on the server
        FriendsClient friend = new FriendsClient(app);
        // The pending request's id comes from the first entry of the friend's list. Answering it
        // with "2" returns status "1".
        int code = friend.getFriends(FRIEND_DEVICE, friendToken).blockingFirst().getData().get(0).getId();
        assertEquals("1", friend.respondToFriendship(FRIEND_DEVICE, friendToken, "2", "" + code).blockingFirst().getStatus());
        addFriend(mine, "09351112233");
        // After acceptance, the same request is answered as already friends.
        assertEquals(app.getString(R.string.YOU_ARE_AREADY_FRIENDS), message());
    }

    @Test
    public void friendSaysNo() {
        signIn();
        String friendToken = StudyServer.addUser(FRIEND, FRIEND_DEVICE);
        // The request goes straight through the client, with no dialog on my side.
        new FriendsClient(app).requestFriendship(DEVICE, token(), FRIEND).blockingFirst();

        useAccount(friendToken, FRIEND_DEVICE);
        FriendshipActivity friends = open();
        row(friends).findViewById(R.id.adapter_friend_cancel_friendship_friendship_image_button).performClick();
        // Declining keeps the row but changes its view type to 4.
        answer(R.id.dialog_confirm_no);
        RecyclerView list = friends.findViewById(R.id.fragment_firendship_main_recyclerview);
        waitFor(() -> list.getAdapter().getItemViewType(0) == 4);
        assertEquals(4, list.getAdapter().getItemViewType(0));
    }

    /** Server rule: a device id and api token that don't belong together are refused. */
    @Test
    public void wrongTokenPairIsRefused() {
        signIn();
        StudyServer.addUser(FRIEND, FRIEND_DEVICE);
        // My token paired with the friend's device id.
        useAccount(token(), FRIEND_DEVICE);

        FriendshipActivity mine = open();
        // The empty page is still shown under this pair.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.fragment_firendship_main_no_item).getVisibility());
        addFriend(mine, "09351112233");
        assertEquals(app.getString(R.string.authorization_error), message());
    }

    // --- helpers

    /** Opens the friends screen and waits until the list (or the empty page) is shown. */
    static FriendshipActivity open() {
        FriendshipActivity activity = Robolectric.buildActivity(FriendshipActivity.class).setup().get();
        View progress = activity.findViewById(R.id.fragment_firendship_main_progress);
        // Waits for the progress view to stop being VISIBLE. That covers both a loaded list and
        // the empty page.
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        screen(activity);
        return activity;
    }

    String token() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("shared_prefrences_sign_in_token", "");
    }

    void useAccount(String token, String device) {
        // Swaps only the token and the device id. The phone number and first-launch flag that
        // signIn stored stay as they are.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("shared_prefrences_sign_in_token", token)
                .putString("shared_prefernece_device_id", device)
                .commit();
    }

    /** Taps "add friend", types the phone and sends it; waits for the answer. */
    static void addFriend(FriendshipActivity activity, String phone) {
        // Remembering the dialog shown before lets the wait tell the new input dialog apart from
        // an earlier one, such as the previous answer.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.fragment_firendship_main_request_friend_btton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_friendship_request_friend_id)).setText(phone);
        input.findViewById(R.id.dialog_friendship_request_register).performClick();
        // The input dialog stays the latest until the answer dialog appears, so this waits for the
        // server's reply.
        waitFor(() -> ShadowDialog.getLatestDialog() != input);
    }

    static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // There is no state to wait on here, so a fixed 300 ms lets the request and list refresh
        // go through. Callers then wait for their own result.
        idle(300);
    }

    static View row(FriendshipActivity activity) {
        RecyclerView list = activity.findViewById(R.id.fragment_firendship_main_recyclerview);
        // Rows are bound asynchronously after loading.
        waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.adapter_friend_cancel_friendship_fullname)).getText().toString();
    }

    static String dialogText(int id) {
        TextView text = ShadowDialog.getLatestDialog().findViewById(id);
        // Returns null when the latest dialog has no view with that id, as with a dialog of
        // another layout.
        return text == null ? null : text.getText().toString();
    }

    /** The text of the latest message dialog. */
    static String message() {
        return dialogText(R.id.description_dialog_text);
    }
}
