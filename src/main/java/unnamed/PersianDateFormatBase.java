/*
 * Base for Persian date formats: subclasses implement formatCalendar and parseCalendar, and this
 * class routes Format's object-based calls to them through one shared PersianCalendarCore.
 * Subclasses must set calendarCore and pattern before use, because every method dereferences them.
 * Formatting a Date or a number, and every parse, moves that shared core, so one instance must not
 * be used from several threads at once.
 */
package unnamed;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;

public abstract class PersianDateFormatBase extends CalendarFormat {

    protected PersianCalendarCore calendarCore;
    protected DatePattern pattern;

    public abstract StringBuffer formatCalendar(
            PersianCalendarCore calendar, StringBuffer result, FieldPosition pos
    );

    /**
     * A PersianCalendarCore argument is formatted as is, without touching calendarCore. A Number
     * is taken as milliseconds since the epoch.
     */
    @Override
    public final StringBuffer format(Object object, StringBuffer result, FieldPosition position) {
        if (object instanceof PersianCalendarCore) {
            return formatCalendar((PersianCalendarCore) object, result, position);
        } else if (object instanceof Date) {
            return formatDate((Date) object, result, position);
        } else if (object instanceof Number) {
            return formatDate(new Date(((Number) object).longValue()), result, position);
        } else {
            throw new IllegalArgumentException("Cannot format given Object as a Date");
        }
    }

    /**
     * Loads the date into the shared calendarCore first, so after the call it holds this date.
     */
    public final StringBuffer formatDate(Date date, StringBuffer result, FieldPosition position) {
        calendarCore.setTime(date);
        return formatCalendar(calendarCore, result, position);
    }

    /**
     * FieldPosition(0) asks for no field tracking. The buffer starts with room for 64 characters.
     */
    public final String toFormattedString(Date date) {
        StringBuffer result = new StringBuffer(64);
        formatDate(date, result, new FieldPosition(0));
        return result.toString();
    }

    public abstract void parseCalendar(
            String string, PersianCalendarCore calendar, ParsePosition position
    );

    /**
     * Returns null when parseCalendar does not advance the position, or when the parsed fields
     * cannot form a date. In the latter case both the index and the error index point back at the
     * start.
     */
    public final Date parseDate(String string, ParsePosition position) {
        int start = position.getIndex();
        // Clearing first stops fields from an earlier parse or format from leaking into this
        // result.
        calendarCore.clear();
        parseCalendar(string, calendarCore, position);
        if (position.getIndex() != start) {
            try {
                return calendarCore.toDate();
            } catch (IllegalArgumentException e) {
                position.setIndex(start);
                position.setErrorIndex(start);
            }
        }
        return null;
    }

    @Override
    public Object parseObject(String string, ParsePosition position) {
        return parseDate(string, position);
    }

    public void setPersianDate(PersianDate persianDate) {
        calendarCore.setPersianDate(persianDate);
    }

    public PersianDate getPersianDate() {
        return calendarCore.getPersianDate();
    }

    @Override
    public int hashCode() {
        // Uses only the pattern, which fits equals: objects equal there also have equal patterns.
        return pattern.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PersianDateFormatBase other = (PersianDateFormatBase) object;
        // Also requires the same calendar setup via isSameCalendar, and the same concrete class,
        // which is checked above.
        return calendarCore.isSameCalendar(other.calendarCore) && pattern.equals(other.pattern);
    }

    @Override
    public Object clone() {
        PersianDateFormatBase other = (PersianDateFormatBase) super.clone();
        // The core and pattern are cloned so the copy's parses and formats never move the
        // original's calendar.
        other.calendarCore = (PersianCalendarCore) calendarCore.clone();
        other.pattern = (DatePattern) pattern.clone();
        return other;
    }

    protected PersianDateFormatBase() {
        super();
    }

}
