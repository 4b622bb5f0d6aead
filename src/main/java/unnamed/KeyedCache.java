/*
 * A cache of closeable references by key. count and contains take a predicate on the keys.
 */
package unnamed;

public interface KeyedCache {
    int count(ValueMatcher filter);

    CloseableRef get(Object key);

    CloseableRef put(Object key, CloseableRef reference);

    boolean contains(ValueMatcher matcher);
}
