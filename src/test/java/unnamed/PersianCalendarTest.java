package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PersianCalendarTest {

    // {year, month (1-based), day} read back from a PersianDate set to a Gregorian date
    private static int[] persian(int year, int month, int day) {
        PersianDate date = new PersianDate();
        // Noon keeps the instant well inside the day.
        date.setTime(new GregorianCalendar(year, month - 1, day, 12, 0).getTime());
        // PersianDate's month is 0-based, hence the +1.
        return new int[]{date.getPersianYear(), date.getPersianMonth() + 1, date.getPersianDay()};
    }

    // {year, month (1-based), day} of the Gregorian date of a Persian date
    private static int[] gregorian(int year, int month, int day) {
        // JalaliCalendar takes a 0-based Persian month; get gives Gregorian fields, with
        // Calendar's 0-based MONTH.
        JalaliCalendar calendar = new JalaliCalendar(year, month - 1, day);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    @Test
    public void yearStartLeapYearEndAndMonthLengths() {
        // 1 Farvardin 1399 is 20 March 2020.
        assertArrayEquals(new int[]{1399, 1, 1}, persian(2020, 3, 20));
        assertArrayEquals(new int[]{2020, 3, 20}, gregorian(1399, 1, 1));
        assertArrayEquals(new int[]{1403, 1, 1}, persian(2024, 3, 20));
        assertArrayEquals(new int[]{2024, 3, 20}, gregorian(1403, 1, 1));
        // the day before Nowruz 1399 is the last of the common year 1398
        assertArrayEquals(new int[]{1398, 12, 29}, persian(2020, 3, 19));
        // 1399 and 1403 are leap years, ending on 30 Esfand
        assertArrayEquals(new int[]{1399, 12, 30}, persian(2021, 3, 20));
        // The 366 days of leap year 1399 run from 20 March 2020 to 20 March 2021 inclusive.
        assertArrayEquals(new int[]{2021, 3, 20}, gregorian(1399, 12, 30));
        assertArrayEquals(new int[]{1403, 12, 30}, persian(2025, 3, 20));
        assertArrayEquals(new int[]{2025, 3, 20}, gregorian(1403, 12, 30));
        // 31 Shahrivar (month 6) is followed by 1 Mehr (month 7), whose 30th is followed by 1 Aban
        assertArrayEquals(new int[]{1399, 6, 31}, persian(2020, 9, 21));
        assertArrayEquals(new int[]{1399, 7, 1}, persian(2020, 9, 22));
        assertArrayEquals(new int[]{1399, 7, 30}, persian(2020, 10, 21));
        assertArrayEquals(new int[]{1399, 8, 1}, persian(2020, 10, 22));
    }
}
