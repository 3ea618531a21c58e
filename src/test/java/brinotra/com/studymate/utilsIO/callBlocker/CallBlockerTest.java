/*
 * Checks three things. Starting a session silences the ringer, sets the blocker preference and
 * schedules a restore alarm. The mute image toggles all three off and on. Firing the restore alarm
 * brings the ringer back to normal. restoreAlarm picks the alarm by its target receiver among all
 * scheduled alarms, and returns null when none is scheduled.
 */
package brinotra.com.studymate.utilsIO.callBlocker;

import android.app.AlarmManager;
import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import brinotra.com.studymate.R;
import brinotra.com.studymate.studyEvent.StudyAppTest;
import brinotra.com.studymate.studyEvent.StudyEventActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mute image silences the ringer while studying; the restore alarm brings it back. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockerTest extends StudyAppTest {

    @Test
    public void muteImageTurnsCallBlockingOnAndOff() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        addSubjects();
        StudyEventActivity study = openAndPick(MATH).get();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(blockerOn());
        // The restore alarm must lie more than 89 minutes ahead, that is more than 5,340,000 ms.
        assertTrue(restoreAlarm().getTriggerAtMs() - System.currentTimeMillis() > 89 * 60_000);

        study.findViewById(R.id.event_mute).performClick();
        assertEquals(app.getString(R.string.callblocker_is_not_enabled), ShadowToast.getTextOfLatestToast());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertFalse(blockerOn());
        // Switching the blocker off also cancels the restore alarm, so none is found.
        assertNull(restoreAlarm());

        study.findViewById(R.id.event_mute).performClick();
        assertEquals(app.getString(R.string.callblocker_is_enabled), ShadowToast.getTextOfLatestToast());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(blockerOn());

        // Fires the alarm scheduled when the blocker was switched back on. The wait defaults to
        // true, so it ends only when the scheduler service writes an explicit false.
        alarms().fireAlarm(restoreAlarm());
        idle(200);
        runStarted(CallBlockerSchdullerService.class);
        waitFor(() -> !app.getSharedPreferences("call", Context.MODE_MULTI_PROCESS)
                .getBoolean("PREFS_SHOULD_CALL_BLOCKER_CHANGE_TO_DEFAULT_AFTER_A_WHILE", true));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertFalse(app.getSharedPreferences("call", Context.MODE_MULTI_PROCESS)
                .getBoolean("PREFS_SHOULD_CALL_BLOCKER_CHANGE_TO_DEFAULT_AFTER_A_WHILE", true));
    }

    private boolean blockerOn() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PREFS_IS_CALL_BLOCKER_ENABLED", false);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowAlarmManager.ScheduledAlarm restoreAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Matches on the component class of the pending intent's saved intent; the first match
            // is returned.
            if (CallBlockerSchedulerReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }
}
