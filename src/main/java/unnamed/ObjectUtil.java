/*
 * Object comparison helper that accepts nulls on either side.
 */
package unnamed;

import java.util.Objects;

public final class ObjectUtil {
    /** Two nulls are equal; a null and a non-null value are not. */
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
