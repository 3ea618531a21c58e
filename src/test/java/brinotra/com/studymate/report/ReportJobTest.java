/*
 * Runs the subject report flow in Robolectric. It seeds mathematics sessions on chosen days and,
 * in the same loop, builds the expected weekly bars, monthly bars, detail rows and the two
 * seven-day comparison windows. It then walks from the home card to the report, details and
 * compare screens and checks each screen against those expectations. The second test checks that a
 * subject with no sessions leaves the chart without data and the amount empty. The helpers find
 * list rows by the text they show and compare chart bars one slot at a time.
 */
package brinotra.com.studymate.report;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brinotra.com.studymate.AppTest;
import brinotra.com.studymate.R;
import brinotra.com.studymate.StudyRecords;
import brinotra.com.studymate.main.MainActivity;
import brinotra.com.studymate.report.compare.CompareActivity;
import brinotra.com.studymate.report.details.DetailActivity;

import static brinotra.com.studymate.StudyRecords.add;
import static brinotra.com.studymate.StudyRecords.bar;
import static brinotra.com.studymate.StudyRecords.duration;
import static brinotra.com.studymate.StudyRecords.persian;
import static brinotra.com.studymate.StudyRecords.reset;
import static brinotra.com.studymate.StudyRecords.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J12: reports per subject from the home card, weekly and monthly, with details and compare. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest extends AppTest {

    @Test
    public void subjectReportShowsItsWeekAndMonthWithDetailsAndCompare() {
        signIn();
        LocalDate today = LocalDate.now();
        // The report week starts on Saturday. previousOrSame returns today itself when today is a
        // Saturday, and then today's slot is 0.
        LocalDate saturday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY));
        // persian gives year, month and day as an array. The expected rows print date[1] + 1 as
        // the month and index month[] by date[2] directly.
        int[] now = persian(today);
        LocalDate monthFirst = StudyRecords.monthStart(today);
        // this week, last week, the first of this Persian month, the last of the one before, two weeks ago
        LocalDate[] days = {saturday, today, saturday.minusDays(2), monthFirst, monthFirst.minusDays(1), today.minusDays(14)};
        // Each entry is paired by index with days. The 65 exercises the hour carry in a detail
        // row: the end reads 12 + 65 / 60 = 13 and 65 % 60 = 5, so "13 : 5".
        int[] minutes = {30, 65, 120, 20, 55, 10};
        // Physics gets one 45-minute session today, so switching to it at the end must show
        // exactly 45 minutes in either the weekly or the monthly view.
        reset(app, 11, "ریاضی", 12, "فیزیک", 13, "شیمی");
        add(app, 12, "فیزیک", today, 45);
        // week is indexed by days since Saturday. month is indexed by Persian day, with 32 slots
        // so day 31 fits. thisWeek and lastWeek are rolling seven-day windows ending today and a
        // week earlier, oldest day first.
        float[] week = new float[7], month = new float[32], lastWeek = new float[7], thisWeek = new float[7];
        int weekTotal = 0, monthTotal = 0;
        List<String> weekRows = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            add(app, 11, "ریاضی", days[i], minutes[i]);
            // x is negative for days before this Saturday, which keeps them out of the weekly bars
            // and rows. ago counts days back from today, and no seeded day lies after today.
            int x = (int) (days[i].toEpochDay() - saturday.toEpochDay()), ago = (int) (today.toEpochDay() - days[i].toEpochDay());
            int[] date = persian(days[i]);
            // Because no day is after today and Saturday is at most six days back, x stays within
            // 0..6 here.
            if (x >= 0) {
                week[x] += minutes[i];
                weekTotal += minutes[i];
                // The expected row assumes every seeded session starts at 12 : 0. It shows the
                // year modulo 100, then the end time and the minutes.
                weekRows.add(date[0] % 100 + " - " + (date[1] + 1) + " - " + date[2] + " | 12 : 0 | "
                        + (12 + minutes[i] / 60) + " : " + minutes[i] % 60 + " | " + minutes[i]);
            }
            // Only sessions in today's Persian year and month count. monthFirst.minusDays(1)
            // always falls in the month before. saturday.minusDays(2) counts only when it is in
            // the same month as today.
            if (date[0] == now[0] && date[1] == now[1]) {
                month[date[2]] += minutes[i];
                monthTotal += minutes[i];
            }
            // ago 0..6 goes to thisWeek, with today in slot 6; for example, ago 2 lands in slot 4.
            // ago 7..13 goes to lastWeek. today.minusDays(14) has ago 14 and falls into neither
            // window.
            if (ago <= 6) {
                thisWeek[6 - ago] += minutes[i];
            } else if (ago <= 13) {
                lastWeek[13 - ago] += minutes[i];
            }
        }
        // Sorting removes any dependence on the order in which the details list shows its rows.
        Collections.sort(weekRows);

        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle lets the home list load its cards before click searches its rows.
        idle(1000);
        click(home.findViewById(R.id.fragment_main_recycler_view), app.getString(R.string.study_report));
        idle(600);
        // The report screen is built from the intent the home card started, so it gets whatever
        // extras that card put in.
        Activity reports = Robolectric.buildActivity(ReprotActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle(1000);
        click(reports.findViewById(R.id.fragment_report_select_subject_recycler), "ریاضی");
        // Picking a subject reloads the amount and the chart, so the wait must cover that load.
        idle(1500);
        screen(reports);

        TextView amount = reports.findViewById(R.id.fragment_report_study_amount);
        BarChart chart = reports.findViewById(R.id.fragment_report_chart);
        // Before the monthly button is pressed, the screen shows the weekly total: 30 + 65 plus
        // any other seeded day from Saturday on.
        assertEquals(duration(weekTotal), amount.getText().toString());
        assertBars(week, chart, 0);

        reports.findViewById(R.id.fragment_report_details_button).performClick();
        Activity details = Robolectric.buildActivity(DetailActivity.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        idle(1000);
        List<String> shown = new ArrayList<>();
        // rows gives one string per row made from the four column views. latin turns it into the
        // form of the expected rows, which are built from Java ints.
        for (String row : rows(details.findViewById(R.id.fragment_details_recycler_view), R.id.adapter_details_date,
                R.id.adapter_details_from, R.id.adapter_details_to, R.id.adapter_details_amount)) {
            shown.add(StudyRecords.latin(row));
        }
        Collections.sort(shown);
        assertEquals(weekRows, shown);

        reports.findViewById(R.id.fragment_report_compare_button).performClick();
        Activity compare = Robolectric.buildActivity(CompareActivity.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        idle(1000);
        screen(compare);
        BarChart compareChart = compare.findViewById(R.id.fragment_compate_main_chart1);
        // The compare chart holds last week in data set 0 and this week in data set 1.
        assertEquals(app.getString(R.string.last_week), compareChart.getData().getDataSets().get(0).getLabel());
        assertEquals(app.getString(R.string.this_week), compareChart.getData().getDataSets().get(1).getLabel());
        assertBars(lastWeek, compareChart, 0);
        assertBars(thisWeek, compareChart, 1);
        assertEquals(" گزارش " + app.getString(R.string.seven_days) + " ریاضی با هفته قبل", title(compare));

        // The monthly button updates the same views in place, so the amount and chart fetched
        // earlier still show the new period.
        reports.findViewById(R.id.fragment_report_monthly_button).performClick();
        idle(1000);
        assertEquals(duration(monthTotal), amount.getText().toString());
        assertBars(month, chart, 0);
        // Compare opened after the monthly switch carries that period, so its title names the
        // month, not seven days.
        reports.findViewById(R.id.fragment_report_compare_button).performClick();
        Activity monthCompare = Robolectric.buildActivity(CompareActivity.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        idle(1000);
        assertEquals(" گزارش " + app.getString(R.string.monthly) + " ریاضی با ماه قبل", title(monthCompare));

        // another subject's report takes the place of the first
        click(reports.findViewById(R.id.fragment_report_select_subject_recycler), "فیزیک");
        idle(1500);
        // The amount view is looked up again after the list click rather than reusing the earlier
        // reference.
        assertEquals(duration(45), ((TextView) reports.findViewById(R.id.fragment_report_study_amount)).getText().toString());
    }

    @Test
    public void subjectWithoutStudiesShowsNoData() {
        // Chemistry exists but has no sessions. Mathematics gets one, so the store is not empty
        // while the chosen subject is.
        reset(app, 11, "ریاضی", 13, "شیمی");
        add(app, 11, "ریاضی", LocalDate.now(), 30);
        // The screen is started directly with a colour extra instead of through the home card.
        // This test does not sign in.
        Intent intent = new Intent(app, ReprotActivity.class).putExtra("ReprotActivity_extra_subject_color", "blue");
        Activity reports = Robolectric.buildActivity(ReprotActivity.class, intent).setup().get();
        idle(1000);
        click(reports.findViewById(R.id.fragment_report_select_subject_recycler), "شیمی");
        idle(1500);
        reports.findViewById(R.id.fragment_report_monthly_button).performClick();
        idle(500);

        BarChart chart = reports.findViewById(R.id.fragment_report_chart);
        // With no sessions the chart keeps null data and shows its no-data text, and the amount
        // text stays empty.
        assertNull(chart.getData());
        assertEquals(app.getString(R.string.has_no_yet_started_this_subect), chart.getNoDataText());
        assertEquals("", ((TextView) reports.findViewById(R.id.fragment_report_study_amount)).getText().toString());
    }

    private static String title(Activity compare) {
        return ((TextView) compare.findViewById(R.id.fragment_compate_main_title)).getText().toString();
    }

    /**
     * A delta of 0 demands exact float equality per slot. The message names the data set and slot
     * that differ.
     */
    private static void assertBars(float[] expected, BarChart chart, int set) {
        for (int x = 0; x < expected.length; x++) {
            assertEquals("data set " + set + " x=" + x, expected[x], bar(chart, set, x), 0);
        }
    }

    /** Taps the row of a list that shows the text. */
    private static void click(RecyclerView list, String text) {
        // Only the children currently laid out are searched. The first row whose text contains the
        // string is clicked, so a name that is part of another row's text could match the wrong
        // row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (screenText(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        // Failing here, rather than doing nothing, stops the test at the click that found no row.
        throw new AssertionError("no row " + text);
    }

    /**
     * Returns a TextView's text, or each child's text followed by '|' in depth-first order for a
     * ViewGroup. Any other view gives an empty string.
     */
    private static String screenText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a group.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            text.append(screenText(((android.view.ViewGroup) view).getChildAt(i))).append('|');
        }
        return text.toString();
    }
}
