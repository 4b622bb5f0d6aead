/*
 * Static text helpers shared across the app.
 */
package unnamed;

import kotlin.text.StringsKt;

public final class TextUtil {
    /** Drops leading and trailing whitespace (Kotlin's Char.isWhitespace, Unicode spaces too). */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** The prefix followed by the value, as in appendTo(7, "id: ") giving "id: 7". */
    public static String appendTo(int value, String prefix) {
        return prefix + value;
    }
}
