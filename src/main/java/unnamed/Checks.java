/*
 * Throws IllegalStateException when an expected state does not hold.
 */
package unnamed;

public final class Checks {
    public static void verify(boolean state) {
        if (!state) {
            throw new IllegalStateException();
        }
    }
}
