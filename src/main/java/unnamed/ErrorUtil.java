/*
 * Throws IllegalStateException with a message, for a resource that could not be had.
 */
package unnamed;

public final class ErrorUtil {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
