/*
 * Drives whole sessions on StudyEventActivity. The tests cover switching subject mid-session and
 * saving, finishing or cancelling short sessions, and resuming a stored session until it hits the
 * subject maximum. Time passes by moveBack rewriting the stored click and start times, then tick
 * lets the counter recompute. Saved sessions are read back from the unsent events with records().
 * The screen that follows a save is checked through the next started activity,
 * StudyInitialReportActivity.
 */
package brinotra.com.studymate.studyEvent;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import brinotra.com.studymate.R;
import brinotra.com.studymate.studyEvent.report.StudyInitialReportActivity;
import unnamed.StudyRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudySessionJobTest extends StudyAppTest {

    @Test
    public void studentStudiesTwoSubjectsAndTheLongSessionIsSaved() throws Exception {
        signIn();
        addSubjects();
        StudyEventActivity study = openAndPick(MATH).get();
        screen(study);
        // Two minutes on MATH before the switch; none of this time reaches the saved record.
        moveBack(2 * 60_000, 2 * 60_000);
        tick();

        pick(study, PHYSICS);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the switch restarts the session on PHYSICS, so the one record saved later
        // belongs to subject 102.
        confirm.findViewById(R.id.dialog_confirm_yes2).performClick();
        idle(1500);
        screen(study);

        // Six minutes and five seconds back; the saved duration comes out as 360 seconds, not 365.
        long start = moveBack(6 * 60_000 + 5_000, 6 * 60_000 + 5_000);
        tick();
        study.findViewById(R.id.event_finish_button).performClick();
        idle(1000);
        waitFor(() -> records().size() == 1);
        List<StudyRecord> saved = records();
        assertEquals(1, saved.size());
        StudyRecord record = saved.get(0);
        assertEquals(102, record.getSubjectId());
        assertEquals(PHYSICS, record.getSubjectString());
        assertEquals(360, record.getDuration());
        assertEquals(8, record.getEventType());
        assertEquals("STUDY", record.getEventName());
        assertEquals(1, record.getQualityValue());
        assertEquals(0, record.getSentToServer());
        // Compared in whole seconds, so a start stored without milliseconds still matches.
        assertEquals(start / 1000, record.getStartDate().getTime() / 1000);

        Intent report = shadowOf(study).getNextStartedActivity();
        assertEquals(StudyInitialReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(study.isFinishing());
        StudyInitialReportActivity weekly = Robolectric.buildActivity(StudyInitialReportActivity.class, report).setup().get();
        idle(1500);
        // The weekly report lists PHYSICS at 6 minutes, matching the 360-second record.
        assertTrue(screen(weekly).contains(PHYSICS + " | 6 "));

        StudyEventActivity again = openAndPick(PHYSICS).get();
        idle(1500);
        // Reopening PHYSICS shows 6 minutes both for today and for this subject.
        assertEquals("6' ", ((TextView) again.findViewById(R.id.event_report_studied_today)).getText().toString());
        assertEquals("6' ", ((TextView) again.findViewById(R.id.event_report_studied_subject)).getText().toString());
    }

    @Test
    public void shortSessionAsksFirstAndCancelKeepsNothing() throws Exception {
        addSubjects();
        StudyEventActivity study = openAndPick(MATH).get();
        moveBack(2 * 60_000, 2 * 60_000);
        tick();
        // Two minutes is a short session, so finishing asks first, and answering no keeps the
        // screen open.
        study.findViewById(R.id.event_finish_button).performClick();
        idle(500);
        answer(false);
        assertFalse(study.isFinishing());
        study.findViewById(R.id.event_finish_button).performClick();
        idle(500);
        answer(true);
        assertTrue(study.isFinishing());
        // After the yes, the timer start key reads 0 rather than the -1 default, so it was written
        // as 0, not removed.
        assertEquals(0L, PreferenceManager.getDefaultSharedPreferences(app).getLong("shared_preference_event_timer_start_time", -1));

        study = openAndPick(PHYSICS).get();
        moveBack(7 * 60_000, 7 * 60_000);
        tick();
        study.findViewById(R.id.event_cancel_text).performClick();
        answer(true);
        assertTrue(study.isFinishing());
        idle(1000);
        // Cancelling the 7-minute session and confirming finished the screen without storing any
        // record.
        assertEquals(0, records().size());
    }

    @Test
    public void savedSessionResumesUntilTheSubjectMaximum() throws Exception {
        addSubjects();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("shared_preference_event_timer_start_time_subject", MATH).commit();
        // The session started 21 minutes ago and the last press was 1 minute ago; with 2 presses
        // counted, the resumed screen shows 21 minutes.
        moveBack(60_000, 21 * 60_000);
        StudyEventPrefs.setHowManyCounterClicked(app, 2);
        StudyEventActivity study = Robolectric.buildActivity(StudyEventActivity.class, menuIntent()).setup().get();
        idle(1500);
        tick();
        assertEquals("21", ((TextView) study.findViewById(R.id.minute_counter_text)).getText().toString());
        study.finish();

        // With 21 presses stored, opening the screen trips the subject maximum at once.
        StudyEventPrefs.setHowManyCounterClicked(app, 21);
        study = Robolectric.buildActivity(StudyEventActivity.class, menuIntent()).setup().get();
        idle(1500);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.description_dialog_text)).getText()
                .toString().equals(app.getString(R.string.max_event_accured)));
        assertEquals(0, StudyEventPrefs.getHowManyCounterClicked(app));
        waitFor(() -> records().size() == 1);
        // 211 minutes matches 21 intervals of 10 minutes plus the 1 minute since the last press.
        assertEquals(211 * 60, records().get(0).getDuration());
        assertEquals(StudyInitialReportActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
        assertTrue(study.isFinishing());
        // The default true makes a missing key fail, so the flag must have been written as false.
        assertFalse(counter().getBoolean("shared_preferences_show_counter_on_notification", true));
    }

    private static void answer(boolean yes) {
        // Presses yes2 or no in the latest confirm dialog, then idles so the choice takes effect.
        ShadowDialog.getLatestDialog().findViewById(yes ? R.id.dialog_confirm_yes2 : R.id.dialog_confirm_no).performClick();
        idle(500);
    }
}
