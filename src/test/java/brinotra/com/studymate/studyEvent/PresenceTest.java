package brinotra.com.studymate.studyEvent;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import brinotra.com.studymate.R;
import brinotra.com.studymate.ticker.TickerAlarmReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "I am here" in each part of the interval, and the count while presence is not confirmed. */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest extends StudyAppTest {

    @Test
    public void iAmHereTooSoonAfterTheIntervalAndBeforeItsEnd() throws Exception {
        addSubjects();
        StudyEventActivity study = openAndPick(MATH).get();
        long firstTicker = tickerAt();
        study.findViewById(R.id.event_iam_here).performClick();
        assertEquals(app.getString(R.string.too_soon), ShadowToast.getTextOfLatestToast());
        assertEquals(0, StudyEventPrefs.getHowManyCounterClicked(app));

        // 15 minutes without presence: the 10-minute interval counts, the rest does not
        moveBack(15 * 60_000, 15 * 60_000);
        tick();
        // 600 seconds is the full 10-minute interval; the other 5 minutes without a press are not
        // shown.
        assertEquals(600, shown(study));
        study.findViewById(R.id.event_iam_here).performClick();
        idle(500);
        assertEquals(app.getString(R.string.i_am_here), ShadowToast.getTextOfLatestToast());
        assertEquals(1, StudyEventPrefs.getHowManyCounterClicked(app));
        // The press reschedules the ticker to a later trigger, and tickerAt also checks that no
        // second ticker alarm was added.
        assertTrue(tickerAt() > firstTicker);

        // 3 minutes into the next interval: the count is kept and a new interval starts
        moveBack(3 * 60_000, 18 * 60_000);
        tick();
        // 780 = the 600 kept seconds plus 180 for the 3 minutes of the new interval.
        assertNear(780, shown(study));
        study.findViewById(R.id.event_iam_here).performClick();
        assertNear(780, StudyEventPrefs.getCounterSavedState(app));
        assertEquals(0, StudyEventPrefs.getHowManyCounterClicked(app));
        tick();
        // After the press the shown count keeps following the saved value instead of restarting
        // from zero.
        assertNear(StudyEventPrefs.getCounterSavedState(app), shown(study));
    }

    /** Seconds shown by the minute and second views. */
    private static long shown(StudyEventActivity study) {
        // Minutes times 60 plus seconds: views showing 13 and 0 give 780.
        return Long.parseLong(((TextView) study.findViewById(R.id.minute_counter_text)).getText().toString()) * 60
                + Long.parseLong(((TextView) study.findViewById(R.id.second_counter_text)).getText().toString());
    }

    private static void assertNear(long expected, long seconds) {
        // Allows only lag, never lead: up to 4 seconds above expected, to cover the timer's
        // one-second refresh and the sleeps in tick.
        assertTrue(seconds + " near " + expected, seconds >= expected && seconds <= expected + 4);
    }

    /** When the one ticker alarm fires. */
    private long tickerAt() {
        long at = 0;
        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (TickerAlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                at = alarm.getTriggerAtMs();
                count++;
            }
        }
        // A count other than one would mean a press added a ticker alarm instead of replacing it.
        assertEquals(1, count);
        return at;
    }
}
