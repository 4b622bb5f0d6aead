/*
 * String test helper: blank means empty or only whitespace.
 */
package unnamed;

import kotlin.text.StringsKt;

public final class StringUtil {
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
