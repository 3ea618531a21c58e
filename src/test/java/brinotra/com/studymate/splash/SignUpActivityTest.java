/*
 * Tests sign-up in Robolectric. The phone is validated and normalised before any SMS is sent. The
 * activation SMS, delivered as a real SMS_RECEIVED broadcast, signs the user in and schedules the
 * upload and study-limit alarms. Then a grade and its child grade store that grade's subjects.
 * Other tests cover a wrong code, an SMS without the activation text, and an already registered
 * number. message reads a snackbar or a toast, and smsIntent builds the raw pdu the app's receiver
 * parses.
 */
package brinotra.com.studymate.splash;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import brinotra.com.studymate.AppTest;
import brinotra.com.studymate.R;
import brinotra.com.studymate.data.DatabaseProvider;
import brinotra.com.studymate.main.MainActivity;
import brinotra.com.studymate.splash.subjectSelector.SelectGradeActivity;
import studyserver.StudyServer;
import unnamed.Subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 + J3: a new user signs up with phone and SMS code, then picks a grade. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest extends AppTest {

    /**
     * Runs before each test, so every sign-up reports the same device id.
     */
    @Before
    public void setDeviceId() {
        // Robolectric's TelephonyManager has no IMEI, so the app falls back to ANDROID_ID
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @Test
    public void newUserSignsUpBySmsAndPicksAGradeWithChildren() throws Exception {
        // A national number with a leading 0 and no country code ends up as PHONE, as the server's
        // outbox shows.
        SignUpActivity signUp = send("", "09121234567");
        String sms = StudyServer.lastSms(PHONE);
        assertTrue(sms.contains("کد فعالساز"));
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.sign_up_activity_count_down_widget).getVisibility());

        // The app reads the code from this broadcast itself. No code is typed.
        app.sendBroadcast(smsIntent(sms));
        waitFor(signUp::isFinishing);
        assertEquals(PHONE, pref("shared_preferances_user_phone_number"));
        // A token longer than two characters must be stored. A wrong code leaves the key missing,
        // which pref reads as "".
        assertTrue(pref("shared_prefrences_sign_in_token").length() > 2);
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(SelectGradeActivity.class.getName(), next.getComponent().getClassName());
        List<String> alarms = new ArrayList<>();
        // The short class names of all scheduled alarms are collected. Both the upload receiver
        // and the study-limit receiver must be among them.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            alarms.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        }
        assertTrue(alarms.toString(), alarms.contains(".report.ReportServiceBroacastReciever")
                && alarms.contains(".studyEvent.MaxStudyBroadCastReceiver"));

        SelectGradeActivity grades = Robolectric.buildActivity(SelectGradeActivity.class, next).setup().get();
        RecyclerView list = grades.findViewById(R.id.select_grade_recycler_view);
        // The list must show exactly two grades, and screen joins their titles in the order shown.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(" | کنکور | دوره اول متوسطه", screen(grades));
        // The second grade opens a dialog of child grades. Choosing its first item finishes the
        // screen.
        list.getChildAt(1).findViewById(R.id.select_grade_cardView).performClick();
        AlertDialog children = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("پایه هفتم", children.getListView().getAdapter().getItem(0));
        children.getListView().performItemClick(null, 0, 0);
        waitFor(grades::isFinishing);

        // Ids are sorted first, so this compares the three subjects of the chosen grade regardless
        // of table order.
        assertEquals("[701, 702, 703]", storedSubjectIds(app).toString());
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("PREFS_STUDENT_GRADE_CATEGORY_ID", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(grades).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneNumberIsCheckedAndNormalised() {
        String wrong = app.getString(R.string.enter_phne_number_correctly);
        // Empty fields, a short national number, a short "+44" number and a too-long "0098" number
        // are each rejected before sending.
        assertEquals(app.getString(R.string.fill_necessary_fields), message(send("", "")));
        assertEquals(wrong, message(send("", "0912123")));
        assertEquals(wrong, message(send("+44", "12345")));
        assertEquals(wrong, message(send("0098", "091212345678")));
        // None of the rejected numbers reached the server.
        assertTrue(StudyServer.outbox().isEmpty());

        // Normalisation traced: "+44" and "07911123456" lose the plus and the national 0 to give
        // 447911123456. "0098" and "9351112233" lose the 00 to give 989351112233.
        send("+44", "07911123456");
        assertTrue(StudyServer.lastSms("447911123456") != null);
        send("0098", "9351112233");
        assertTrue(StudyServer.lastSms("989351112233") != null);
        assertEquals(2, StudyServer.outbox().size());
    }

    @Test
    public void onlyTheActivationSmsIsReadAndAWrongCodeStoresNoToken() {
        // Ten digits without the leading 0 also normalise to PHONE.
        SignUpActivity signUp = send("", "9121234567");
        String sms = StudyServer.lastSms(PHONE);
        // A message without the activation text is ignored. The genuine SMS is also not acted on
        // while READ_PHONE_STATE is denied, so no message appears.
        app.sendBroadcast(smsIntent("سلام\n12345"));
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        app.sendBroadcast(smsIntent(sms));
        idle(500);
        assertNull(message(signUp));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        // The same button sends a typed code. "1" is rejected, no token is stored, and no next
        // screen starts.
        assertEquals("کد وارد شده صحیح نیست", message(register(signUp, "1")));
        assertEquals("", pref("shared_prefrences_sign_in_token"));
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void aRegisteredNumberGetsItsDialog() {
        // The number is already registered to another device, so sending shows the taken-number
        // dialog and sends no SMS.
        StudyServer.addUser(PHONE, "another device");
        send("98", "9121234567");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sms_already_taken),
                ((TextView) dialog.findViewById(R.id.description_dialog_text)).getText().toString());
        assertTrue(StudyServer.outbox().isEmpty());
    }

    /**
     * Each call builds a new sign-up screen, fills both fields, clears old toasts and taps send.
     * It returns once the button reports a click listener, the condition the test waits on before
     * reading results.
     */
    private SignUpActivity send(String countryCode, String phone) {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        idle(500);
        ((EditText) signUp.findViewById(R.id.country_code)).setText(countryCode);
        ((EditText) signUp.findViewById(R.id.sign_up_activity_phone_number_input)).setText(phone);
        ShadowToast.reset();
        View button = signUp.findViewById(R.id.sign_up_send_code_button);
        button.performClick();
        waitFor(button::hasOnClickListeners);
        return signUp;
    }

    private SignUpActivity register(SignUpActivity signUp, String code) {
        ((EditText) signUp.findViewById(R.id.sign_up_activity_activation_code_input)).setText(code);
        signUp.findViewById(R.id.sign_up_send_code_button).performClick();
        // The wait ends either on an error message or on the screen finishing after a correct
        // code.
        waitFor(() -> message(signUp) != null || signUp.isFinishing());
        return signUp;
    }

    /** The snackbar's text, or the toast's where there was no view to anchor it. */
    public static String message(Activity activity) {
        TextView bar = activity.findViewById(android.support.design.R.id.snackbar_text);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // Prefers the snackbar text when a snackbar is shown. Otherwise it returns the latest
        // toast, or null when there is neither.
        return bar != null ? bar.getText().toString() : toast == null ? null : toast.toString();
    }

    private String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, "");
    }

    /** Subject ids in the local table, read off the main thread as Room requires. */
    public static List<Integer> storedSubjectIds(Context context) throws Exception {
        // The query runs on a separate single thread, and get blocks until the sorted ids come
        // back.
        return Executors.newSingleThreadExecutor().submit(() -> {
            List<Integer> ids = new ArrayList<>();
            for (Subject subject : DatabaseProvider.getDatabase(context).getSubjectDao().getAll()) {
                ids.add(subject.getId());
            }
            Collections.sort(ids);
            return ids;
        }).get();
    }

    /** The SMS_RECEIVED broadcast as the radio sends it: one GSM SMS-DELIVER pdu, UCS-2 text. */
    static Intent smsIntent(String body) {
        // Fields follow the SMS-DELIVER order: address, sender, protocol id, coding scheme,
        // timestamp, then user data length and text.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                    // no service centre address
        pdu.write(0x04);                    // SMS-DELIVER
        pdu.write(4);                       // sender: 4 digits, national
        pdu.write(0x81);
        pdu.write(0x21);                    // "1234" as swapped semi-octets
        pdu.write(0x43);
        pdu.write(0x00);                    // protocol id
        pdu.write(0x08);                    // UCS-2
        // These seven bytes fill the timestamp field. The test checks nothing that depends on
        // them.
        int[] time = {0x91, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00};
        for (int b : time) {
            pdu.write(b);
        }
        // UTF-16BE gives UCS-2 bytes for these characters. The length byte counts octets, and
        // write keeps only the low eight bits, so a body must stay under 256 bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        // The receiver reads the pdus array and the "3gpp" format, which marks a GSM-encoded pdu.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }
}
