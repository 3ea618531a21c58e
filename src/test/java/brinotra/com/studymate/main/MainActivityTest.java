/*
 * Checks the home screen: the five menu cards and three floating items each start a given
 * activity, and the version check shows an update prompt only after StudyServer reports a higher
 * api version. Each tap's result is read from the started-intent queue after a short idle. Both
 * tests keep the ActivityController so they can replay pause and resume, which repeats the menu
 * loading and the version check.
 */
package brinotra.com.studymate.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import brinotra.com.studymate.AppTest;
import brinotra.com.studymate.R;
import brinotra.com.studymate.friendship.FriendshipActivity;
import brinotra.com.studymate.report.ReprotActivity;
import brinotra.com.studymate.settings.AboutWebActivity;
import brinotra.com.studymate.settings.SettingsAppMainActivity;
import brinotra.com.studymate.settings.profile.ProfileActivity;
import brinotra.com.studymate.studyEvent.StudyEventActivity;
import brinotra.com.studymate.subjectFiels.SunjectFilesActivity;
import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J4: the home menu cards and floating items open their screens; the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void menuCardsAndFloatingItemsOpenTheirScreens() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // The first floating item's starting margin, compared at the end to check that the menu
        // animations put it back.
        int margin = ((FrameLayout.LayoutParams) home.findViewById(R.id.include_main_fab_button1).getLayoutParams()).bottomMargin;
        RecyclerView menu = home.findViewById(R.id.fragment_main_recycler_view);
        // The cards load asynchronously, and five is the full menu.
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() == 5);
        // coming back to the home screen keeps each card once
        controller.pause().resume().pause().resume();
        idle(1000);
        // Still five after two resume cycles, so resuming does not add the cards again.
        assertEquals(5, menu.getAdapter().getItemCount());

        Intent study = tapCard(home, 0);
        assertEquals(StudyEventActivity.class.getName(), study.getComponent().getClassName());
        // The first card opens the study screen with the register-study title and the color blue
        // as extras.
        assertEquals(app.getString(R.string.register_study), study.getStringExtra("extra_subject_string"));
        assertEquals("blue", study.getStringExtra("extra_subject_color"));
        assertEquals(ReprotActivity.class.getName(), tapCard(home, 1).getComponent().getClassName());
        assertEquals(FriendshipActivity.class.getName(), tapCard(home, 2).getComponent().getClassName());
        assertEquals(SunjectFilesActivity.class.getName(), tapCard(home, 3).getComponent().getClassName());
        assertEquals(SettingsAppMainActivity.class.getName(), tapCard(home, 4).getComponent().getClassName());

        // Idles four seconds before the main floating button is checked as visible.
        idle(4000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab_custom_layout_main_fab3).getVisibility());
        assertEquals(ProfileActivity.class.getName(), tapFloating(home, R.id.include_main_fab_button1).getComponent().getClassName());
        Intent help = tapFloating(home, R.id.include_main_fab_button2);
        assertEquals(AboutWebActivity.class.getName(), help.getComponent().getClassName());
        // The second and third items open the same web screen, told apart by EXTRA_TYPE 3 and 1.
        // The 0 is only the default for an absent extra.
        assertEquals(3, help.getIntExtra("EXTRA_TYPE", 0));
        assertEquals(1, tapFloating(home, R.id.include_main_fab_button3).getIntExtra("EXTRA_TYPE", 0));
        idle(1000);
        // each open and close of the menu brings its items back to where they were
        assertEquals(margin, ((FrameLayout.LayoutParams) home.findViewById(R.id.include_main_fab_button1).getLayoutParams()).bottomMargin);
    }

    @Test
    public void updatePromptOnlyWhenTheServerHasANewerVersion() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the first version check has logged its result, then gives it five more
        // seconds to show that no dialog follows.
        waitFor(() -> logged("checkVersion: old version"));
        idle(5000);
        assertNull(ShadowDialog.getLatestDialog());

        // Raising the server's api version and resuming runs the check again, and this time a
        // prompt is expected.
        StudyServer.setApiVersion(6);
        controller.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update), ((TextView) update.findViewById(R.id.dialog_confirm_title)).getText().toString());
        // Pressing yes on the prompt starts an ACTION_VIEW intent for the download page.
        update.findViewById(R.id.dialog_confirm_yes2).performClick();
        Intent view = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.appsite.example/android", view.getDataString());
    }

    private static Intent tapCard(MainActivity home, int position) {
        RecyclerView menu = home.findViewById(R.id.fragment_main_recycler_view);
        // Scrolls first so that the card's view holder exists; findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        menu.scrollToPosition(position);
        idle(100);
        menu.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.main_adapter_recycler_view_container).performClick();
        idle(500);
        // Takes this tap's started intent off the queue, so the next tap's check sees only its
        // own.
        return shadowOf(home).getNextStartedActivity();
    }

    private static Intent tapFloating(MainActivity home, int item) {
        // The main floating button opens the menu, and its items must be visible before they are
        // tapped.
        home.findViewById(R.id.fab_custom_layout_main_fab3).performClick();
        idle(400);
        assertEquals(View.VISIBLE, home.findViewById(item).getVisibility());
        home.findViewById(item).performClick();
        idle(500);
        return shadowOf(home).getNextStartedActivity();
    }

    private static boolean logged(String text) {
        // True when any message logged under the activity's tag contains the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyMainActivity")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
