package unnamed;

import java.util.GregorianCalendar;

/**
 * A GregorianCalendar that also reads its date in the Persian (Jalali) calendar. The Persian
 * fields are worked out from the Gregorian ones on each call, so they follow setTime and the other
 * setters. Months are 0-based, as in Calendar.
 */
public class PersianDate extends GregorianCalendar {

    // Days from 1970-01-01 to 1 Farvardin of Persian year -1595, where the 33-year cycles are
    // counted from (the year + 1595 shift below).
    private static final long PERSIAN_EPOCH = -1075195;
    // A 33-year cycle has 8 leap years: the 1st, 5th, ... 29th of the cycle.
    private static final int CYCLE_DAYS = 33 * 365 + 8;

    public PersianDate() {
        super();
    }

    public int getPersianYear() {
        return toPersian()[0];
    }

    public int getPersianMonth() {
        return toPersian()[1];
    }

    public int getPersianDay() {
        return toPersian()[2];
    }

    public int getPersianDayOfMonth() {
        return getPersianDay();
    }

    public int getYear() {
        return getPersianYear();
    }

    public int getMonth() {
        return getPersianMonth();
    }

    public int getDay() {
        return getPersianDay();
    }

    private int[] toPersian() {
        // Reads the Gregorian fields in this calendar's time zone.
        return gregorianToPersian(get(YEAR), get(MONTH), get(DAY_OF_MONTH));
    }

    /**
     * Returns {year, month (0-based), day} in the Persian calendar.
     */
    private static int[] gregorianToPersian(int year, int month, int day) {
        // gregorianToDays takes a 1-based month. For example, 2024-03-20 is day 19802, and minus
        // the epoch gives 1094997: 90 cycles and a rest of 10227.
        long days = gregorianToDays(year, month + 1, day) - PERSIAN_EPOCH;
        int cycles = (int) (days / CYCLE_DAYS);
        int rest = (int) (days % CYCLE_DAYS);
        // Each block of four years starts with its leap year.
        int persianYear = 33 * cycles + 4 * (rest / 1461) - 1595;
        int dayOfYear = rest % 1461;
        // After the 366-day first year of a block, the rest have 365 days. Day 400 becomes the
        // next year, day 34.
        if (dayOfYear >= 366) {
            persianYear += 1 + (dayOfYear - 366) / 365;
            dayOfYear = (dayOfYear - 366) % 365;
        }
        // Six months of 31 days, then five of 30 and Esfand with 29 or 30.
        if (dayOfYear < 186) {
            // Day 185 is month 5, day 31. Day 186 is month 6, day 1.
            return new int[]{persianYear, dayOfYear / 31, dayOfYear % 31 + 1};
        } else {
            return new int[]{persianYear, 6 + (dayOfYear - 186) / 30, (dayOfYear - 186) % 30 + 1};
        }
    }

    /**
     * Returns {year, month (0-based), day} in the Gregorian calendar.
     */
    public static int[] persianToGregorian(int year, int month, int day) {
        int shifted = year + 1595;
        int dayOfYear = month < 6 ? month * 31 + day - 1 : 186 + (month - 6) * 30 + day - 1;
        // Whole cycles add 8 leap days each; (shifted % 33 + 3) / 4 counts leap years started
        // earlier in the cycle. 1403 month 0 day 1: 720 + 7, giving day 19802.
        long days = PERSIAN_EPOCH + 365L * shifted + (shifted / 33) * 8 + (shifted % 33 + 3) / 4 + dayOfYear;
        return daysToGregorian(days);
    }

    // days from 1970-01-01, month 1-based
    private static long gregorianToDays(int year, int month, int day) {
        // Years are counted from March so that Feb 29 is the last day of the year.
        if (month <= 2) year--;
        int era = year / 400;
        int yearOfEra = year - era * 400;
        int dayOfYear = (153 * (month > 2 ? month - 3 : month + 9) + 2) / 5 + day - 1;
        int dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        // 146097 days make 400 years. 719468 is the day count from 0000-03-01 to 1970-01-01.
        return era * 146097L + dayOfEra - 719468;
    }

    private static int[] daysToGregorian(long days) {
        days += 719468;
        int era = (int) (days / 146097);
        int dayOfEra = (int) (days - era * 146097L);
        int yearOfEra = (dayOfEra - dayOfEra / 1460 + dayOfEra / 36524 - dayOfEra / 146096) / 365;
        int dayOfYear = dayOfEra - (365 * yearOfEra + yearOfEra / 4 - yearOfEra / 100);
        // the year here starts in March
        int marchMonth = (5 * dayOfYear + 2) / 153;
        int day = dayOfYear - (153 * marchMonth + 2) / 5 + 1;
        // marchMonth 10 and 11 are January and February, which belong to the next calendar year.
        int month = marchMonth < 10 ? marchMonth + 2 : marchMonth - 10;
        int year = yearOfEra + era * 400 + (month < 2 ? 1 : 0);
        // The month is 0-based: day 19802 gives {2024, 2, 20}.
        return new int[]{year, month, day};
    }
}
