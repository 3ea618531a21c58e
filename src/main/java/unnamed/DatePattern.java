/*
 * Wraps a date-format pattern string so that two instances with equal text are equal and hash
 * alike.
 */
package unnamed;

/**
 * The pattern string of a date format, compared by value.
 */
public class DatePattern implements Cloneable {

    private final String pattern;

    public DatePattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public int hashCode() {
        return pattern.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        }
        return pattern.equals(((DatePattern) object).pattern);
    }

    @Override
    public Object clone() {
        try {
            // A shallow copy is enough, because the only field is a final String, which cannot
            // change.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
