/*
 * Declares a predicate over any object plus a getter that returns an object.
 */
package unnamed;

public interface ValueMatcher {
    boolean matches(Object value);

    Object get();
}
