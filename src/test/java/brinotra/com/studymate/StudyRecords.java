package brinotra.com.studymate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import brinotra.com.studymate.data.DatabaseProvider;
import brinotra.com.studymate.data.RoomAppDataBaseHelper;
import unnamed.StudyRecord;
import unnamed.Subject;

/** Subjects and finished sessions stored through the app's own DAOs, and reading what the screens show. */
public final class StudyRecords {

    /**
     * Static helpers only.
     */
    private StudyRecords() {
    }

    /** Empties the tables and stores the subjects, given as id, name, id, name, ... */
    public static void reset(Context context, Object... subjects) {
        RoomAppDataBaseHelper db = DatabaseProvider.getDatabase(context);
        onDbThread(() -> {
            // Clears every table, not only subject and StudyEvent.
            db.clearAllTables();
            for (int i = 0; i < subjects.length; i += 2) {
                // Arguments must alternate Integer, String. Another type throws
                // ClassCastException, and an odd count throws ArrayIndexOutOfBoundsException. The
                // category is always 1.
                db.getSubjectDao().insert(new Subject((Integer) subjects[i], (String) subjects[i + 1], 1));
            }
        });
    }

    /** A session as the study screen saves it: starting at noon of the day, lasting the minutes. */
    public static void add(Context context, int subjectId, String subject, LocalDate day, int minutes) {
        StudyRecord record = new StudyRecord();
        // Noon in the system zone keeps the start on the given calendar day, well away from
        // midnight.
        Date start = Date.from(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
        record.setStartDate(start);
        // 60000L makes the product long. As an int, minutes * 60000 would overflow above 35,791
        // minutes.
        record.setEndDate(new Date(start.getTime() + minutes * 60000L));
        // Seconds, as StudyRecord expects: 150 minutes gives 9000.
        record.setDuration(minutes * 60);
        record.setQualityValue(1);
        record.setEventType(8);
        record.setEventName("STUDY");
        record.setSubjectId(subjectId);
        record.setSubjectString(subject);
        onDbThread(() -> DatabaseProvider.getDatabase(context).getStudyEventDao().insertEvent(record));
    }

    // 1 Farvardin of the Persian years 1404 to 1409
    private static final LocalDate[] NOWRUZ = {LocalDate.of(2025, 3, 21), LocalDate.of(2026, 3, 21),
            LocalDate.of(2027, 3, 21), LocalDate.of(2028, 3, 20), LocalDate.of(2029, 3, 20), LocalDate.of(2030, 3, 21)};

    /** {year, month (0-based), day} of the day in the Persian calendar, counted from the fixed dates above. */
    public static int[] persian(LocalDate day) {
        int year = 0;
        // Covers only days from NOWRUZ[0] up to the day before NOWRUZ[5]. Earlier days give a
        // negative day of year. Later days read past the array and throw
        // ArrayIndexOutOfBoundsException.
        while (!day.isBefore(NOWRUZ[year + 1])) {
            year++;
        }
        // Example: 40 days after the year's first day gives {1404, 1, 10}, and 186 days gives
        // {1404, 6, 1}.
        int dayOfYear = (int) (day.toEpochDay() - NOWRUZ[year].toEpochDay());
        // six months of 31 days, then months of 30
        return dayOfYear < 186 ? new int[]{1404 + year, dayOfYear / 31, dayOfYear % 31 + 1}
                : new int[]{1404 + year, 6 + (dayOfYear - 186) / 30, (dayOfYear - 186) % 30 + 1};
    }

    /** The first day of the day's Persian month. */
    public static LocalDate monthStart(LocalDate day) {
        // Day 10 of a month steps back 9 days. Day 1 returns the day itself.
        return day.minusDays(persian(day)[2] - 1);
    }

    /** The height of the bar at x in data set i: zero bars and the real totals share an x. */
    public static float bar(BarChart chart, int set, int x) {
        BarDataSet data = chart.getData().getDataSets().get(set);
        float value = 0;
        for (int j = 0; j < data.getEntryCount(); j++) {
            // Entries at the same x are summed, so a zero bar beside a real total leaves the total
            // unchanged.
            if (data.getEntryForIndex(j).getX() == x) {
                value += data.getEntryForIndex(j).getY();
            }
        }
        return value;
    }

    /** The rows of a list, each as the texts of the given views joined by " | ", sorted. */
    public static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // Reads only the children currently laid out, so rows scrolled off are missing. A
                // view that is not a TextView throws ClassCastException.
                View child = list.getChildAt(i).findViewById(id);
                row.append(row.length() > 0 ? " | " : "").append(((TextView) child).getText());
            }
            rows.add(row.toString());
        }
        // Sorted so that the result does not depend on layout order.
        Collections.sort(rows);
        return rows;
    }

    /** How AppUtils words a whole number of minutes, in hours and minutes. */
    public static String duration(int minutes) {
        // Below 60 minutes the hours part is left out. 150 gives 2 in the hours part and 30 in the
        // minutes part, while 45 gives only 45. Seconds are always 0, and the spacing must match
        // the app's text exactly.
        return (minutes >= 60 ? minutes / 60 + " \u0633\u0627\u0639\u062a \u0648 " : "")
                + minutes % 60 + "  \u062f\u0642\u06cc\u0642\u0647 \u0648 0  \u062b\u0627\u0646\u06cc\u0647 ";
    }

    /** Persian digits read as Latin ones. */
    public static String latin(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Only U+06F0 to U+06F9 are mapped; U+06F5 becomes '5'. Other digits, such as U+0660
            // to U+0669, pass through unchanged.
            out.append(c >= '\u06f0' && c <= '\u06f9' ? (char) (c - '\u06f0' + '0') : c);
        }
        return out.toString();
    }

    /** Room refuses queries on the main thread, where the test runs. */
    private static void onDbThread(Runnable work) {
        // Any failure on the worker thread is rethrown here, wrapped, so a DAO error still fails
        // the test.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        thread.start();
        try {
            // join makes the caller wait until the write is done.
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure.get() != null) {
            throw new IllegalStateException(failure.get());
        }
    }
}
