package unnamed;

/**
 * A PersianDate read as a Calendar: get(DAY_OF_WEEK) and the other Calendar fields stay
 * Gregorian, getDayOfMonth() is the Persian day of month.
 */
public class PersianCalendar extends PersianDate {

    public PersianCalendar() {
        super();
    }

    /**
     * Worked out again from the Gregorian fields on every call.
     */
    public int getDayOfMonth() {
        return getPersianDay();
    }
}
