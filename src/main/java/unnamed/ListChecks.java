/*
 * Throws for an index that went past Integer.MAX_VALUE while walking a list.
 */
package unnamed;

public final class ListChecks {
    public static void indexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
