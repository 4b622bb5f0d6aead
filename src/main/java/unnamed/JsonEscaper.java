/*
 * How each ASCII character is written inside a JSON string: quote, backslash and control
 * characters get escapes; null means the character is copied as is.
 */
package unnamed;

public final class JsonEscaper {
    public static final String[] REPLACEMENT_CHARS = new String[128];

    static {
        for(int c = 0; c < 0x20; c++) {
            REPLACEMENT_CHARS[c] = String.format("\\u%04x", c);
        }
        REPLACEMENT_CHARS['"'] = "\\\"";
        REPLACEMENT_CHARS['\\'] = "\\\\";
        REPLACEMENT_CHARS['\t'] = "\\t";
        REPLACEMENT_CHARS['\b'] = "\\b";
        REPLACEMENT_CHARS['\n'] = "\\n";
        REPLACEMENT_CHARS['\r'] = "\\r";
        REPLACEMENT_CHARS['\f'] = "\\f";
    }
}
