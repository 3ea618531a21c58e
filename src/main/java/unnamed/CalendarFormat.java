package unnamed;

import java.text.Format;

/**
 * Base of the formats that work on a calendar rather than on a java.util.Calendar; subclasses
 * supply format and parseObject.
 */
public abstract class CalendarFormat extends Format {

    /**
     * Protected, so only subclasses create instances.
     */
    protected CalendarFormat() {
        super();
    }
}
