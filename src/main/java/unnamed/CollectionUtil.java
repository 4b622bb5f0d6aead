/*
 * Builds the small fixed package sets the firewall keeps, such as the never-blocked app family.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CollectionUtil {
    /** An unmodifiable set of the given elements, in their order, without duplicates. */
    public static <T> Set<T> setOf(T... elements) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(elements)));
    }
}
