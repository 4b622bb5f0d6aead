/*
 * Throws IllegalArgumentException for an argument that a constructor or parser refuses.
 */
package unnamed;

public final class ErrorSupport {
    public static void raise() {
        throw new IllegalArgumentException();
    }

    public static void raiseWithMessage(String message) {
        throw new IllegalArgumentException(message);
    }
}
