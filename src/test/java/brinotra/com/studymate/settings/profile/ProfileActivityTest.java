/*
 * Tests the profile screen in Robolectric. It fills every field and sends, then reopens the screen
 * and checks that the server-loaded profile shows the same values. Clearing the name makes the
 * send fail with the required-fields message and leaves the screen open. open counts the screen's
 * "successful" log lines to know a load has finished, and send clears old toasts so each result
 * message is new.
 */
package brinotra.com.studymate.settings.profile;

import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import brinotra.com.studymate.AppTest;
import brinotra.com.studymate.R;

import static brinotra.com.studymate.splash.SignUpActivityTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J18: a first profile is sent, shown again when the screen reopens, and a missing name gets the server's -2. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends AppTest {

    @Test
    public void profileIsSavedShownAgainAndANameIsRequired() {
        signIn();
        // open(1) returns once the first profile load has logged its success.
        ProfileActivity first = open(1);
        // The phone number field shows the number the account signed in with.
        assertEquals(PHONE, text(first, R.id.profile_phone_number_text));
        type(first, R.id.text_namew, "سارا");
        type(first, R.id.text_last_namew, "احمدی");
        type(first, R.id.text_email, "name@school.example");
        type(first, R.id.profile_text_country, "ایران");
        type(first, R.id.profile_text_provincew, "فارس");
        type(first, R.id.profile_text_cityw, "شیراز");
        ((NumberPicker) first.findViewById(R.id.custom_date_picker_year)).setValue(1370);
        ((NumberPicker) first.findViewById(R.id.custom_date_picker_month)).setValue(6);
        ((NumberPicker) first.findViewById(R.id.custom_date_picker_day)).setValue(15);
        ((Spinner) first.findViewById(R.id.profile_gender)).setSelection(1);
        send(first);
        // This is the message for a successful update. The screen then finishes on its own after a
        // short delay.
        assertEquals("اطلاعات به روز شد", message(first));
        idle(800);
        assertTrue(first.isFinishing());

        // ShadowLog keeps the earlier load's line, so this second open waits for a count of 2.
        ProfileActivity again = open(2);
        assertEquals("سارا", text(again, R.id.text_namew));
        assertEquals("احمدی", text(again, R.id.text_last_namew));
        assertEquals("name@school.example", text(again, R.id.text_email));
        assertEquals("ایران", text(again, R.id.profile_text_country));
        assertEquals("فارس", text(again, R.id.profile_text_provincew));
        assertEquals("شیراز", text(again, R.id.profile_text_cityw));
        assertEquals(1370, ((NumberPicker) again.findViewById(R.id.custom_date_picker_year)).getValue());
        assertEquals(6, ((NumberPicker) again.findViewById(R.id.custom_date_picker_month)).getValue());
        assertEquals(15, ((NumberPicker) again.findViewById(R.id.custom_date_picker_day)).getValue());
        // Spinner position 1, chosen before sending, reads back as "خانم".
        assertEquals("خانم", ((Spinner) again.findViewById(R.id.profile_gender)).getSelectedItem());

        type(again, R.id.text_namew, "");
        send(again);
        // An empty name gives the required-fields message, and the screen stays open.
        assertEquals("لطفا موارد خواسته شده را به دقت و کامل کامل نمایید", message(again));
        idle(1000);
        assertFalse(again.isFinishing());
    }

    /** Opens the screen and waits for the given count of loaded profiles. */
    private static ProfileActivity open(int loads) {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The count is cumulative over the whole test, so callers pass how many loads should have
        // happened so far.
        waitFor(() -> ShadowLog.getLogsForTag("ProfileActivity").stream()
                .filter(item -> item.msg.equals("onNext: successfull")).count() == loads);
        return profile;
    }

    private static void send(ProfileActivity profile) {
        // Clearing toasts makes the wait below end only on a message from this send.
        ShadowToast.reset();
        profile.findViewById(R.id.profile_send_id).performClick();
        waitFor(() -> message(profile) != null);
    }

    private static void type(ProfileActivity profile, int field, String text) {
        ((EditText) profile.findViewById(field)).setText(text);
    }

    private static String text(ProfileActivity profile, int view) {
        return ((TextView) profile.findViewById(view)).getText().toString();
    }
}
