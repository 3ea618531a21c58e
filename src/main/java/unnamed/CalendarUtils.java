/*
 * Builds Calendar values for the start or end of time windows counted back from the current
 * moment: yesterday's end, the Persian month's start, the last Saturday and fixed 7/14/30/60-day
 * lookbacks. Each method creates its own Calendar.getInstance(), moves it by whole days, then
 * overwrites only the hour and minute. Seconds and milliseconds keep the values of the moment of
 * the call.
 */
package unnamed;

import android.util.Log;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * Yields 23:59 of the previous day. Seconds are not reset, so the result is not the last
     * millisecond of that day.
     */
    public static Calendar getEndOfYesterday(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        return calendar;
    }
    /**
     * Steps back by the Persian day-of-month count less one, which lands on the first of the
     * Persian month.
     */
    public static Calendar getStartOfMonth(){
        int dayOfMonth = new PersianCalendar().getDayOfMonth();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, (dayOfMonth - 1) * -1);
        // Example: on Persian day 12 the calendar goes back 11 days. 00:01 is used as the start
        // time, as in the lookback methods below.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);

        return calendar;
    }

    /**
     * Goes back exactly seven days from now, not to a fixed weekday, and sets the time to 00:01 of
     * that day. The 30, 14 and 60-day methods follow the same steps.
     */
    public static Calendar getStartOfLastWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);

        return calendar;
    }

    public static Calendar getThirtyDaysAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);

        return calendar;
    }

    public static Calendar getFourteenDaysAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -14);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);

        return calendar;
    }

    public static Calendar getSixtyDaysAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -60);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);

        return calendar;
    }

    /**
     * DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and getActualMaximum of that field is 7
     * for a Gregorian calendar. Going back by the weekday number always lands on a Saturday:
     * Sunday (1) goes back 1 day, Wednesday (4) goes back 4. On a Saturday the date is kept. The
     * time becomes 01:01.
     */
    public static Calendar getLastSaturday(){
        Calendar calendar = Calendar.getInstance();

        int day = calendar.get(Calendar.DAY_OF_WEEK);
        Log.d("TimeHelper", "findSaturday: day of week " + day);

        int max = calendar.getActualMaximum(Calendar.DAY_OF_WEEK);
        Log.d("TimeHelper", "findSaturday: max day of week " + max);

        if ( day != max) {
            calendar.add(Calendar.DAY_OF_MONTH, day * -1);
        }

        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 1);

        return calendar;
    }

    /**
     * Returns 7 for the default Gregorian calendar, the value getLastSaturday compares against.
     */
    public static int getMaxDayOfWeek(){
        Calendar calendar = Calendar.getInstance();
        return calendar.getActualMaximum(Calendar.DAY_OF_WEEK);

    }
}
