/*
 * Parses a decimal int, giving null instead of throwing for text that is not one.
 */
package unnamed;

import kotlin.text.StringsKt;

public final class NumberParsing {
    public static Integer parseIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
