/*
 * Throws for code paths that must not be reached or inputs that cannot be combined.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class Aborts {
    public static void abort() {
        throw new IllegalStateException();
    }

    public static void abortWithMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A value that no branch of a closed set of cases handles. */
    public static void abortNoMatch() {
        throw new NoWhenBranchMatchedException();
    }
}
