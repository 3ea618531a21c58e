/*
 * Turns lists of study records into bar data for an MPAndroidChart BarChart. It can show one
 * period alone or the current period next to the previous one. Each public prepare method groups
 * records by day through a period-specific builder. The builder starts from zero-height
 * placeholder bars and adds one bar per day key, whose value is the sum of duration / 60 from
 * accumulateStudy. The prepare method then sets integer value labels and an x-axis formatter that
 * turns bar positions into day names or numbers, and passes the data to styleAndShowChart, which
 * applies the shared styling and redraws. Single-period weekly bars count days forward from last
 * Saturday and monthly ones from the start of the month, while comparison bars count days back
 * from today through daysBetween.
 */
package brinotra.com.studymate.views;

import android.content.Context;
import android.util.Log;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.ReportFragment.PeriodType;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.CalendarUtils;
import unnamed.PersianDate;
import unnamed.StudyRecord;

public class ChartCreator {

    /**
     * Running total written by each accumulateStudy call and handed back as its return value;
     * every builder shares it, so it only ever holds the total from the latest call.
     */
    private int studyCount;
    /**
     * Context kept from construction. The x-axis formatters and daysBetween use this one, not the
     * context passed to each prepare method, so their resources resolve against it.
     */
    private Context appContext;

    public ChartCreator(Context context) {

        studyCount = 0;
        appContext = context;
    }

    /**
     * Both record lists go through the same comparison builder, so each bar's x is a position
     * counted back from today, with today rightmost: x = 6 for weekly and x = 30 for monthly. The
     * two data sets differ only in bar colour, value text colour and legend label.
     */
    public void prepareCompareChart(Context context, List<StudyRecord> thisPeriodStudyRecords, List<StudyRecord> lastPeriodStudyRecords, final PeriodType periodType, BarChart barChart) {
        Log.d("ChartCreator", "prepareCompareChart: called");
        List<BarEntry> thisPeriodData = createCompareStudyData(thisPeriodStudyRecords, periodType);
        Log.d("ChartCreator", "prepareCompareChart: calling last week data ");
        List<BarEntry> lastPeriodData = createCompareStudyData(lastPeriodStudyRecords, periodType);
        BarDataSet thisPeriodDataSet = new BarDataSet(thisPeriodData,
                context.getString(periodType == PeriodType.WEEKLY ? R.string.this_week : R.string.this_month));
        thisPeriodDataSet.setColor(context.getResources().getColor(R.color.chartBar));
        thisPeriodDataSet.setValueTextColor(context.getResources().getColor(R.color.chartTextColor));
        thisPeriodDataSet.setValueTextSize(12f);
        BarDataSet lastPeriodDataSet = new BarDataSet(lastPeriodData,
                context.getString(periodType == PeriodType.WEEKLY ? R.string.last_week : R.string.last_month));
        lastPeriodDataSet.setColor(context.getResources().getColor(R.color.chartBar2));
        lastPeriodDataSet.setValueTextColor(context.getResources().getColor(R.color.chartTextColor2));
        lastPeriodDataSet.setValueTextSize(12f);
        BarData barData = new BarData();
        barData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Bar values are whole numbers stored as floats; the cast prints 3.0 as "3"
                // instead of "3.0", and any fraction would be dropped.
                return "" + (int) value;
            }
        });
        // Adding order fixes the data set indices, 0 for the last period and 1 for this one, and
        // also the order of their legend entries.
        barData.addDataSet(lastPeriodDataSet);
        barData.addDataSet(thisPeriodDataSet);
        barChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Weekly positions become a week-day name at index abs(x) - 1, so x = 3 gives
                // index 2. Monthly ones take abs(x - 1), so x = 5 gives 4 and x = 0 gives 1.
                if (periodType == PeriodType.WEEKLY)
                    return AppUtils.getWeekDayName(appContext, Math.abs((int) value) - 1);
                else
                    return AppUtils.getDayOfMonthPersian(appContext, Math.abs((int) value - 1));
            }
        });
        styleAndShowChart(context, barChart, barData);
    }


    /**
     * Single-period chart. Weekly data starts at x = 0 for last Saturday and monthly data at x = 1
     * for the first of the month, so the axis formatter maps x straight to a name or number
     * without the minus one used in prepareCompareChart.
     */
    public void prepareChart(Context context, List<StudyRecord> studyRecords, final PeriodType periodType, BarChart barChart) {
        Log.d("ChartCreator", "prepareChart: called");
        List<BarEntry> barEntries = createStudyEntries(studyRecords, periodType);
        BarDataSet barDataSet = new BarDataSet(barEntries, context.getString(R.string.studies));
        barDataSet.setColor(context.getResources().getColor(R.color.chartBar));
        barDataSet.setValueTextColor(context.getResources().getColor(R.color.chartTextColor));
        barDataSet.setValueTextSize(12f);
        BarData barData = new BarData(barDataSet);
        barData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + (int) value;
            }
        });
        barChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Weekly x is used as the week-day index itself. Monthly x is printed as a day
                // number through formatInt, so x = 12 shows day 12.
                if (periodType == PeriodType.WEEKLY)
                    return AppUtils.getWeekDayNameByIndex(appContext, Math.abs((int) value));
                else
                    return AppUtils.formatInt(appContext, Math.abs((int) value));
            }
        });
        styleAndShowChart(context, barChart, barData);
    }

    /**
     * Gives the same chart as prepareChart with PeriodType.WEEKLY, except that the week-day
     * formatter is fixed rather than chosen by period.
     */
    public void prepareWeeklyChart(Context context, List<StudyRecord> studyRecords, BarChart barChart) {
        Log.d("ChartCreator", "prepareChart: called");
        List<BarEntry> barEntries = createStudyEntries(studyRecords, PeriodType.WEEKLY);
        BarDataSet barDataSet = new BarDataSet(barEntries, context.getString(R.string.studies));
        barDataSet.setColor(context.getResources().getColor(R.color.chartBar));
        barDataSet.setValueTextColor(context.getResources().getColor(R.color.chartTextColor));
        barDataSet.setValueTextSize(12f);
        BarData barData = new BarData(barDataSet);
        barData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + (int) value;
            }
        });
        barChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return AppUtils.getWeekDayNameByIndex(appContext, Math.abs((int) value));

            }
        });
        styleAndShowChart(context, barChart, barData);

    }

    private List<BarEntry> createStudyEntries(List<StudyRecord> studyRecords, PeriodType periodType) {
        if (periodType == PeriodType.WEEKLY)
            return createWeekStudyList(studyRecords);
        else return createMonthStudyList(studyRecords);
    }

    private List<BarEntry> createWeekStudyList(List<StudyRecord> studyRecords) {
        Log.d("ChartCreator", "createWeekStudyList: max day of week " + CalendarUtils.getMaxDayOfWeek());
        // createZeroEntries(6) makes seven bars, x = 0 to 6, one for each day from Saturday on, so
        // days without records still show at zero height.
        List<BarEntry> barEntries = createZeroEntries(6);
        Map<Integer, Integer> dayStudyMap = new HashMap<>();
        // Day 0 is the instant that CalendarUtils.getLastSaturday() returns; every difference
        // below is measured from it.
        Date start = CalendarUtils.getLastSaturday().getTime();
        // sum up the studies of each day since the start of the week
        for (StudyRecord studyRecord : studyRecords) {
            // The gap in milliseconds is divided by 86,400,000, the milliseconds in a day, so a
            // record 2.5 days after start gives day 2. The division truncates toward zero, so a
            // record less than a day before start also gives 0. Days are not capped, so a record 9
            // days after start makes a bar at x = 9.
            int day = (int) ((studyRecord.getDate().getTime() - start.getTime()) / (60 * 60 * 24 * 1000));
            Log.d("ChartCreator", "createWeekStudyList: day calculated " + day);
            if (day >= 0) {
                accumulateStudy(day, studyRecord, dayStudyMap);
            }
        }

        // Each day key adds one bar after the placeholders, so that x occurs twice in the list:
        // once at zero and once with the total. The HashMap gives no key order.
        for (Integer key : dayStudyMap.keySet())
            barEntries.add(new BarEntry(key, dayStudyMap.get(key)));

        return barEntries;

    }

    private List<BarEntry> createMonthStudyList(List<StudyRecord> studyRecords) {
        Log.d("ChartCreator", "createMonthStudyList: called");
        // Zero bars for x = 1..30; days computed below start at 1, the first of the month.
        List<BarEntry> barEntries = createZeroEntriesFromOne(30);
        Map<Integer, Integer> dayStudyMap = new HashMap<>();
        Date start = CalendarUtils.getStartOfMonth().getTime();

        for (StudyRecord studyRecord : studyRecords) {
            // Counted from the start of the month in 24-hour steps, plus one so that x is the
            // Persian day of month; days are not capped, so the 31st lands at x = 31.
            int day = (int) ((studyRecord.getDate().getTime() - start.getTime()) / (60 * 60 * 24 * 1000)) + 1;
            if (day >= 0) {
                accumulateStudy(day, studyRecord, dayStudyMap);
            }
        }

        // Keys are already the day of month, so they serve as x unchanged.
        for (Integer key : dayStudyMap.keySet())
            barEntries.add(new BarEntry(key, dayStudyMap.get(key)));
        return barEntries;
    }

    private List<BarEntry> createCompareStudyData(List<StudyRecord> studyRecords, PeriodType periodType) {
        Log.d("ChartCreator", "createCompareStudyData: called with size " + studyRecords.size());
        if (periodType == PeriodType.WEEKLY)
            return createCompareWeekStudyList(studyRecords);
        else return createCompareMonthStudyList(studyRecords);
    }

    /**
     * Sorts records into buckets by how many days before today they fall, as counted by
     * daysBetween, then turns that count into a left-to-right position.
     */
    private List<BarEntry> createCompareWeekStudyList(List<StudyRecord> studyRecords) {
        Log.d("ChartCreator", "createCompareWeekStudyList: called");
        Map<Integer, Integer> dayStudyMap = new HashMap<>();
        List<BarEntry> barEntries = createZeroEntries(6);
        // now is fixed once, so every record is measured against the same moment. lastDay is one
        // object that is reset for each record.
        PersianDate now = new PersianDate();
        PersianDate lastDay = new PersianDate();
        for (StudyRecord studyRecord : studyRecords) {
            lastDay.setTime(studyRecord.getDate());
            int day = daysBetween(now, lastDay);
            Log.d("ChartCreator", "createCompareWeekStudyList: now " + now.getPersianDayOfMonth());
            Log.d("ChartCreator", "createCompareWeekStudyList: last day " + lastDay.getPersianDayOfMonth());
            Log.d("ChartCreator", "createCompareWeekStudyList: day calculated " + day);
            // A negative count means a date after today, and such records are left out.
            if (day >= 0) {
                accumulateStudy(day, studyRecord, dayStudyMap);
            }
        }

        // x = 6 - key % 7 puts today (key 0) at 6 and six days ago at 0. Counts of 7 or more wrap
        // around, so 7 days ago also lands on 6.
        for (Integer key : dayStudyMap.keySet())
            barEntries.add(new BarEntry(6 - key % 7, dayStudyMap.get(key)));

        return barEntries;

    }

    // days from lastDay to now, counted with the Persian month lengths
    private int daysBetween(PersianDate now, PersianDate lastDay) {
        // In the same month number, the result is the plain difference of days of month: now on
        // the 20th and lastDay on the 14th gives 6.
        if (now.getPersianMonth() == lastDay.getPersianMonth()) return now.getPersianDayOfMonth() - lastDay.getPersianDayOfMonth();
        else {
            // Each month from lastDay's month onward adds its full length from
            // persian_month_length, indexed by month number modulo 12, and lastDay's day of month
            // is subtracted in its own month; now's day of month is then added. Example: lastDay
            // on the 28th of a month with L days and now on the 5th of the next month gives L - 28
            // + 5.
            int daysPassed = 0;
            // Months of an earlier year count 12 less, so the months are walked across the year end.
            for (int i = lastDay.getPersianMonth(); i < now.getPersianMonth() + (now.getPersianYear() - lastDay.getPersianYear()) * 12; i++) {
                daysPassed += appContext.getResources().getIntArray(R.array.persian_month_length)[i % 12];
                if (i == lastDay.getPersianMonth()) daysPassed -= lastDay.getPersianDayOfMonth();
            }
            daysPassed += now.getPersianDayOfMonth();
            return daysPassed;
        }

    }

    /**
     * Monthly version of createCompareWeekStudyList, with 31 placeholders from x = 0 to 30 and
     * today placed at x = 30.
     */
    private List<BarEntry> createCompareMonthStudyList(List<StudyRecord> studyRecords) {
        Log.d("ChartCreator", "createCompareMonthStudyList: called");
        Map<Integer, Integer> dayStudyMap = new HashMap<>();
        List<BarEntry> barEntries = createZeroEntries(30);
        PersianDate now = new PersianDate();
        PersianDate lastDay = new PersianDate();

        for (StudyRecord studyRecord : studyRecords) {
            lastDay.setTime(studyRecord.getDate());
            int day = daysBetween(now, lastDay);
            if (day >= 0) {
                accumulateStudy(day, studyRecord, dayStudyMap);
            }
        }

        // x = 30 - key % 30 puts today at 30 and 29 days ago at 1; 30 days ago wraps back to 30.
        // Only the placeholder ever sits at x = 0.
        for (Integer key : dayStudyMap.keySet())
            barEntries.add(new BarEntry(30 - key % 30, dayStudyMap.get(key)));
        return barEntries;

    }


    private List<BarEntry> createZeroEntries(int count) {
        List<BarEntry> barEntries = new ArrayList<>();
        // The bound is inclusive, so count + 1 bars are made, x = 0 to count: createZeroEntries(6)
        // yields seven.
        for (int i = 0; i <= count; i++)
            barEntries.add(new BarEntry(i, 0f));
        return barEntries;

    }

    /**
     * Same as createZeroEntries but starting at x = 1, so it gives exactly count bars.
     */
    private List<BarEntry> createZeroEntriesFromOne(int count) {
        List<BarEntry> barEntries = new ArrayList<>();
        for (int i = 1; i <= count; i++)
            barEntries.add(new BarEntry(i, 0f));
        return barEntries;
    }


    // adds the record's duration divided by 60 to the total of the given day
    private int accumulateStudy(int day, StudyRecord studyRecord, Map<Integer, Integer> dayStudyMap) {
        // Integer division drops the remainder, so a duration of 150 adds 2, and one under 60 adds
        // 0 while still creating the day's key. The day's earlier total, or 0 when it has none, is
        // added on.
        if (studyRecord.getDuration() % 60 != 0) {
            studyCount = studyRecord.getDuration() / 60 + ((dayStudyMap.get(day) != null) ? dayStudyMap.get(day) : 0);
        } else
            studyCount =
                    studyRecord.getDuration() / 60 + ((dayStudyMap.get(day) != null) ? dayStudyMap.get(day) : 0);
        // The map holds one running total per day key, so later records on the same day add to it.
        dayStudyMap.put(day, studyCount);
        return studyCount;
    }

    private void styleAndShowChart(Context context, BarChart barChart, BarData barData) {
        // Setting the data replaces whatever the chart showed before.
        barChart.setData(barData);
        barChart.animateY(context.getResources().getInteger(R.integer.chart_animation_duration_x));
        // A minimum scale of 1 on both axes and a visible x range of at least one unit stop
        // zooming out past the full data or zooming in past a single bar.
        barChart.setScaleMinima(1f, 1f);
        barChart.setVisibleXRangeMinimum(1f);
        barChart.setVisibleYRangeMinimum(0.01f, YAxis.AxisDependency.LEFT);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getDescription().setEnabled(false);
        barChart.setFitBars(false);
        barChart.setClickable(false);
        barChart.setContentDescription("");
        // Granularity 1 keeps x labels at whole positions, so the formatters receive integer
        // values even when zoomed.
        barChart.getXAxis().setGranularity(1f);
        barChart.setDrawGridBackground(false);
        barChart.setBackgroundColor(context.getResources().getColor(R.color.transparent_almost));
        barChart.setNoDataText(context.getString(R.string.has_no_yet_started_this_subect));
        // update chart
        barChart.invalidate();
    }
}
