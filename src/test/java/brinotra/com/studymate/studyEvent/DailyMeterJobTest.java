/*
 * Exercises the evening study-limit check. StudyEventScheduler sets a daily repeating alarm aimed
 * at MaxStudyBroadCastReceiver, and firing it leads to MaxStudyMeterService posting one
 * notification that says whether today's study reached the limit. Sessions are stored through
 * StudyAppTest.save, the started IntentService is run with runStarted, and shownText reads the
 * posted text. The second test skips the alarm and starts the service directly, after giving every
 * weekday key the same limit.
 */
package brinotra.com.studymate.studyEvent;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** At 19:05 each day a notification tells whether today's study reached the day's limit. */
@RunWith(RobolectricTestRunner.class)
public class DailyMeterJobTest extends StudyAppTest {

    private static final String NOT_REACHED = "شما به سقف مطالعه تعیین شده امروز نرسیده اید";
    private static final String REACHED = "شما به سقف مطالعه تعیین شده امروز رسیده اید";

    @Test
    public void eveningAlarmTellsTodaysLimitIsNotReached() throws Exception {
        // One 50-minute session today and one of 100 minutes yesterday; the notice must still say
        // the limit is not reached.
        save(record(101, day(0), 50, 0), record(102, day(-1), 100, 0));
        StudyEventScheduler.scheduleStudyEvents(app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm meter = alarms.peekNextScheduledAlarm();
        assertEquals(MaxStudyBroadCastReceiver.class.getName(), shadowOf(meter.operation).getSavedIntent().getComponent().getClassName());
        // The trigger time is formatted in the default time zone, so this checks local wall-clock
        // time.
        assertEquals("19:05", new SimpleDateFormat("HH:mm").format(meter.getTriggerAtMs()));
        // INTERVAL_DAY makes the alarm repeat every 24 hours.
        assertEquals(AlarmManager.INTERVAL_DAY, meter.getIntervalMs());
        alarms.fireAlarm(meter);
        idle(200);
        // Firing the alarm only leads to the service being started; runStarted is what runs its
        // work.
        runStarted(MaxStudyMeterService.class);
        assertEquals(NOT_REACHED, shownText());
    }

    @Test
    public void reachingTodaysOwnLimitExactlyCountsAsReached() throws Exception {
        // Every weekday key gets 50 minutes in milliseconds (3,000,000), so the result does not
        // depend on the day the test runs.
        for (String day : new String[]{"sat", "sun", "mon", "thu", "wed", "thr", "friday"}) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putLong("shared_preference_max_amount_of_study_" + day, 50 * 60_000L).commit();
        }
        // 30 + 20 = 50 minutes today equals the 50-minute limit exactly, and the expected text is
        // REACHED, so equality counts as reaching it.
        save(record(101, day(0), 30, 0), record(102, day(0), 20, 0));
        app.startService(new Intent(app, MaxStudyMeterService.class));
        runStarted(MaxStudyMeterService.class);
        assertEquals(REACHED, shownText());
    }

    /** Noon of today (0) or of a day before. */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        // Noon keeps a session of a few hours inside the same date, so all its minutes fall on
        // that day.
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 12:00:00";
    }

    private String shownText() throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() > 0);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted, so a second run of the service would fail here.
        assertTrue(shown.size() == 1);
        return shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
