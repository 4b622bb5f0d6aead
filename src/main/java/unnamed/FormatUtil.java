/*
 * Static helpers that build the small fixed lists the app passes around.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FormatUtil {
    /** An immutable one-element list. */
    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }

    /** The formats as a list, in the order given. */
    public static List formatsOf(BarcodeFormat... formats) {
        return Arrays.asList(formats);
    }
}
