/*
 * Checks that opening the today screen with the extra the study screen's today text sends lists
 * only the sessions dated today, one row per session with its subject and formatted duration. It
 * also checks that the screen shows the today heading. The sessions are seeded through the static
 * record helpers before the activity is built, so the list has them when it is created.
 */
package brinotra.com.studymate.studyEvent.today;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

import brinotra.com.studymate.AppTest;
import brinotra.com.studymate.R;

import static brinotra.com.studymate.StudyRecords.add;
import static brinotra.com.studymate.StudyRecords.duration;
import static brinotra.com.studymate.StudyRecords.reset;
import static brinotra.com.studymate.StudyRecords.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J10: the study screen's today text opens the list of today's sessions. */
@RunWith(RobolectricTestRunner.class)
public class TodayJobTest extends AppTest {

    @Test
    public void todayListShowsOnlyTodaysSessions() {
        LocalDate today = LocalDate.now();
        reset(app, 11, "ریاضی", 12, "فیزیک");
        add(app, 11, "ریاضی", today, 50);
        add(app, 12, "فیزیک", today, 95);
        // This session is dated yesterday for the same subject. The expected rows hold only the 50
        // and 95 durations, so it must be neither listed nor added into the first row.
        add(app, 11, "ریاضی", today.minusDays(1), 40);

        // what the study screen's today text sends
        Intent intent = new Intent(app, TodayActivity.class).putExtra("EXTRA_COLOR", "lite");
        TodayActivity activity = Robolectric.buildActivity(TodayActivity.class, intent).setup().get();
        idle(1000);
        String shown = screen(activity);

        RecyclerView list = activity.findViewById(R.id.today_fragment_recycler);
        // Each row is compared as a "subject | duration" string built from its two text views, so
        // order counts: subject 11 first, then 12.
        assertEquals(Arrays.asList("ریاضی | " + duration(50), "فیزیک | " + duration(95)),
                rows(list, R.id.today_adapter_subject, R.id.today_adapter_duration));
        assertTrue(shown.contains(app.getString(R.string.today_studies)));
    }
}
