/*
 * Follows a study session from its ticker alarm to the counter notification. Firing the alarm
 * starts the ticker service, which plays a sound and schedules a later alarm. The counter service
 * posts foreground notification 100 with the subject, the elapsed minutes and a reading action,
 * and that action starts the presence service, which counts the click and shows a toast. The
 * counter loop runs on its own thread, so some waits poll the service's fields without running the
 * main looper. The @After switches the loop off through its preference.
 */
package brinotra.com.studymate.ticker;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.NotificationCounterService;
import brinotra.com.studymate.studyEvent.StudyAppTest;
import brinotra.com.studymate.studyEvent.StudyEventActivity;
import brinotra.com.studymate.studyEvent.StudyEventPrefs;
import brinotra.com.studymate.utilsIO.iAmHere.IAmHereServcie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ticker alarm during a session, the counter notification and its "I am here" action. */
@RunWith(RobolectricTestRunner.class)
public class TickerNotificationTest extends StudyAppTest {

    @After
    public void endCounterLoop() {
        // Clearing this flag after each test is what switches the counter loop off.
        counter().edit().putBoolean("shared_preferences_show_counter_on_notification", false).commit();
    }

    @Test
    public void tickerSoundsAndTheNotificationCountsAndConfirmsPresence() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 200 ms duration and no preparation delay, so a created
        // player can leave IDLE during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        addSubjects();
        StudyEventActivity study = openAndPick(MATH).get();
        moveBack(15 * 60_000, 15 * 60_000);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm ticker = alarms.peekNextScheduledAlarm();
        assertEquals(TickerAlarmReceiver.class.getName(), shadowOf(ticker.operation).getSavedIntent().getComponent().getClassName());
        // Fires the first alarm once it is known to target the ticker receiver. A new alarm later
        // than this one must follow, so the ticker repeats.
        alarms.fireAlarm(ticker);
        idle(200);
        runStarted(TickerService.class);
        // Exactly one player must be created and moved past IDLE; that is how the sound counts as
        // started.
        waitFor(() -> players.size() == 1 && players.get(0).getState() != ShadowMediaPlayer.State.IDLE);
        assertNotEquals(ShadowMediaPlayer.State.IDLE, players.get(0).getState());
        waitFor(() -> alarms.peekNextScheduledAlarm() != null
                && alarms.peekNextScheduledAlarm().getTriggerAtMs() > ticker.getTriggerAtMs());
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() > ticker.getTriggerAtMs());

        NotificationCounterService counter = runStarted(NotificationCounterService.class);
        waitFor(() -> shadowOf(counter).getLastForegroundNotification() != null);
        Notification shown = shadowOf(counter).getLastForegroundNotification();
        // Id 100 is checked again below against the notification manager, where it must be the
        // active notification.
        assertEquals(100, shadowOf(counter).getLastForegroundNotificationId());
        assertEquals(MATH, shown.extras.getString(Notification.EXTRA_TITLE));
        // The text is the minutes with an apostrophe and a trailing space.
        assertEquals("10' ", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.reading), shown.actions[0].title.toString());
        // The content intent reopens the study screen on the same subject; it is reused below to
        // build the tapped activity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(StudyEventActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(MATH, tap.getStringExtra("extra_subject_string"));

        // Sending the action's pending intent is the same as tapping it; the click count must go
        // from 0 to 1.
        shown.actions[0].actionIntent.send();
        idle(200);
        runStarted(IAmHereServcie.class);
        waitFor(() -> app.getString(R.string.i_am_here).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, StudyEventPrefs.getHowManyCounterClicked(app));
        assertEquals(app.getString(R.string.i_am_here), ShadowToast.getTextOfLatestToast());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(100, notifications.getActiveNotifications()[0].getId());

        // Back leaves the session running and the notification's tap shows its timer again; each
        // step that switches the counter off and on again falls within one sleep of its loop, and
        // the notification it keeps posting takes the new subject's title
        nextTick(counter);
        study.onBackPressed();
        StudyEventActivity tapped = Robolectric.buildActivity(StudyEventActivity.class, tap).setup().get();
        idle(1000);
        tick();
        assertEquals("10", ((TextView) tapped.findViewById(R.id.minute_counter_text)).getText().toString());
        // Picking another subject opens a confirm dialog, and the notification title changes only
        // after it is accepted.
        pick(tapped, PHYSICS);
        nextTick(counter);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_yes2).performClick();
        idle(1000);
        waitForLoop(() -> PHYSICS.equals(title(counter)));
        assertEquals(PHYSICS, title(counter));

        // Cancelling and confirming ends the session, after which no notification may stay active.
        tapped.findViewById(R.id.event_cancel_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_yes2).performClick();
        waitFor(() -> notifications.getActiveNotifications().length == 0);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void aCounterHeldAtAnOddCountIsShownToo() throws Exception {
        addSubjects();
        openAndPick(MATH);
        // A saved counter state of 7 is set before the session is moved back; the loop must still
        // post a notification titled with the subject.
        StudyEventPrefs.setCounterSavedState(app, 7);
        moveBack(15 * 60_000, 15 * 60_000);

        NotificationCounterService counter = runStarted(NotificationCounterService.class);
        waitForLoop(() -> shadowOf(counter).getLastForegroundNotification() != null);
        assertEquals(MATH, title(counter));
    }

    /** Waits for the counter loop's next tick, after which it sleeps for a second. */
    private static void nextTick(NotificationCounterService counter) throws InterruptedException {
        // Reads the private counter field by reflection, then waits until the loop changes it,
        // which marks the next tick.
        Object last = ReflectionHelpers.getField(counter, "counter");
        waitForLoop(() -> !last.equals(ReflectionHelpers.getField(counter, "counter")));
    }

    private static String title(NotificationCounterService counter) {
        return shadowOf(counter).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE);
    }

    /** Waits up to 15 s for the counter loop, a thread of its own, without running the main looper. */
    private static void waitForLoop(BooleanSupplier done) throws InterruptedException {
        // 750 rounds of 20 ms make the 15 s limit. On timeout it returns quietly, so callers
        // assert afterwards.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }
}
