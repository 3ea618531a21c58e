package unnamed;

import java.util.GregorianCalendar;

/**
 * A GregorianCalendar set to the Gregorian date of a Persian (Jalali) date; the month is 0-based.
 */
public class JalaliCalendar extends GregorianCalendar {

    public JalaliCalendar(int jalaliYear, int jalaliMonth, int day) {
        // The month is passed as 0-based, and persianToGregorian returns a 0-based month, as
        // GregorianCalendar expects.
        this(PersianDate.persianToGregorian(jalaliYear, jalaliMonth, day));
    }

    private JalaliCalendar(int[] gregorian) {
        // The time of day is midnight in the default time zone.
        super(gregorian[0], gregorian[1], gregorian[2]);
    }
}
