/*
 * String comparisons with optional case folding.
 */
package unnamed;

import kotlin.text.StringsKt;

public final class TextMatch {
    /**
     * Passing true makes the comparison ignore case, so "ABC" matches "abc".
     */
    public static boolean sameIgnoringCase(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        // ignoreCase is handed to Kotlin's startsWith as is.
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
