package unnamed;

import java.util.Date;

/**
 * Holds the PersianDate a format reads and fills.
 */
public class PersianCalendarCore implements Cloneable {

    /**
     * Each instance starts with its own PersianDate.
     */
    private PersianDate persianDate = new PersianDate();

    public void setTime(Date date) {
        persianDate.setTime(date);
    }

    public void clear() {
        persianDate.clear();
    }

    /**
     * Throws IllegalArgumentException when the calendar is not lenient and its fields form an
     * invalid date.
     */
    public Date toDate() {
        return persianDate.getTime();
    }

    public void setPersianDate(PersianDate persianDate) {
        // The given object is kept, not copied, so the caller's later changes show here.
        this.persianDate = persianDate;
    }

    public PersianDate getPersianDate() {
        return persianDate;
    }

    // same settings (time zone and leniency), whatever the time held
    public boolean isSameCalendar(PersianCalendarCore other) {
        return persianDate.getTimeZone().equals(other.persianDate.getTimeZone())
                && persianDate.isLenient() == other.persianDate.isLenient();
    }

    @Override
    public Object clone() {
        try {
            PersianCalendarCore other = (PersianCalendarCore) super.clone();
            // The date is copied too. Without this, setTime on the clone would move the original.
            other.persianDate = (PersianDate) persianDate.clone();
            return other;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
