/*
 * Static text helpers shared across the app.
 */
package unnamed;

import kotlin.text.StringsKt;

public final class TextUtil {
    /** Drops leading and trailing whitespace, as Character.isWhitespace defines it. */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
