/*
 * Seeds study rows with the StudyRecords helpers, then opens StudyInitialReportActivity with the
 * extras the study screen sends after a save. It checks the shown total for subject 11 and the bar
 * chart's seven weekday values. A row from last week and a row for another subject are there to
 * show that the report filters by week and by subject id.
 */
package brinotra.com.studymate.studyEvent.report;

import android.content.Intent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import brinotra.com.studymate.AppTest;
import brinotra.com.studymate.R;

import static brinotra.com.studymate.StudyRecords.add;
import static brinotra.com.studymate.StudyRecords.bar;
import static brinotra.com.studymate.StudyRecords.duration;
import static brinotra.com.studymate.StudyRecords.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11: after a saved session, the subject's total this week and its bars per weekday. */
@RunWith(RobolectricTestRunner.class)
public class StudyInitialReportJobTest extends AppTest {

    @Test
    public void weeklyReportAfterSessionShowsThisWeeksStudyOfTheSubject() {
        LocalDate today = LocalDate.now();
        // previousOrSame returns today when today is a Saturday, so the week runs from Saturday to
        // Friday.
        LocalDate saturday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY));
        // Today's bar index is its distance from Saturday, 0 to 6; on a Monday it is 2.
        int todayX = (int) (today.toEpochDay() - saturday.toEpochDay());
        reset(app, 11, "ریاضی", 12, "فیزیک");
        add(app, 11, "ریاضی", saturday, 30);
        // On a Saturday todayX is 0, and this row lands on the same bar as the 30 minutes.
        add(app, 11, "ریاضی", today, 65);
        add(app, 11, "ریاضی", saturday.minusDays(2), 120); // last week
        add(app, 12, "فیزیک", today, 45);                   // other subject

        // what the study screen sends when a session is saved
        Intent intent = new Intent(app, StudyInitialReportActivity.class)
                .putExtra("StudyInitialReportActivity_EXTRA_SUBJECT", "ریاضی")
                .putExtra("StudyInitialReportActivity_EXTRA_COLOR", "lite")
                .putExtra("StudyInitialReportActivity_EXTRA_SUBJECT_ID", 11);
        StudyInitialReportActivity activity =
                Robolectric.buildActivity(StudyInitialReportActivity.class, intent).setup().get();
        idle(1000);
        String shown = screen(activity);

        assertTrue(shown.contains("ریاضی"));
        // 30 + 65 = 95 minutes, leaving out last week's 120 and the other subject's 45.
        assertEquals(duration(95),
                ((TextView) activity.findViewById(R.id.customTypeFaceinitial_report_complete_report_time)).getText().toString());
        BarChart chart = activity.findViewById(R.id.initial_report_diagram_place_holder);
        for (int x = 0; x <= 6; x++) {
            // 30 on Saturday plus 65 on today's index, so on a Saturday x=0 expects 95 and the
            // other six bars expect 0.
            float minutes = (x == 0 ? 30 : 0) + (x == todayX ? 65 : 0);
            assertEquals("minutes at x=" + x, minutes, bar(chart, 0, x), 0);
        }
        // the week starts on Saturday, the first bar
        assertEquals(app.getString(R.string.saturday), chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));

        activity.findViewById(R.id.initial_report_return_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
