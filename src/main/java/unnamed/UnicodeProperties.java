/*
 * Looks up a Unicode property value for a code point through ICU's internal UCharacterProperty, a
 * singleton fetched once in the static initializer.
 */
package unnamed;

import com.ibm.icu.impl.UCharacterProperty;

public final class UnicodeProperties {

    private static final UCharacterProperty property;

    static {
        property = UCharacterProperty.getInstance();
    }

    public static final int getCharType(int codepoint) {
        // Valid code points run from 0 to 0x10FFFF. Anything outside throws
        // IllegalArgumentException whose message is the number itself.
        boolean inRange = codepoint >= Character.MIN_CODE_POINT & codepoint <= Character.MAX_CODE_POINT;
        if (inRange) {
            int props = property.getAdditional(codepoint, 0);
            // Only the low seven bits of property word 0 are returned, so the result lies between
            // 0 and 127.
            return props & 0x0000007F;
        }
        throw new IllegalArgumentException(Integer.toString(codepoint));
    }
}
