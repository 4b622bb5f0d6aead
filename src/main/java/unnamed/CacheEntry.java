/*
 * One entry of a CountingCache: its key, the cache's own reference to the value, how many clients
 * hold it, and whether the cache has dropped it (orphan).
 */
package unnamed;

public final class CacheEntry {
    public final Object key;
    public final CloseableRef value;
    public int clientCount;
    public boolean orphan;

    public CacheEntry(Object key, CloseableRef value) {
        this.key = key;
        this.value = value;
    }
}
