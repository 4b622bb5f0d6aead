/*
 * A memory cache that counts the clients of each entry. Each client gets its own CloseableRef whose
 * release runs a release-callback TaggedHolder (primary the entry, secondary this cache). Entries no
 * client holds wait in reusableEntries, oldest first; beyond the number the params supplier gives,
 * the oldest are dropped and their values closed. The cache object is also the lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class CountingCache implements KeyedCache {
    /** Entries no client holds, by key, oldest first. */
    public static final class ReusableEntries extends LinkedHashMap<Object, CacheEntry> {
        public void store(Object key, CacheEntry entry) {
            put(key, entry);
        }
    }

    private final HashMap<Object, CacheEntry> entries = new HashMap<>();
    public final ReusableEntries reusableEntries = new ReusableEntries();
    /** get() gives the Integer maximum of reusable entries. */
    private final ValueMatcher params;
    private int maxReusable;

    public CountingCache(ValueMatcher params) {
        this.params = params;
        updateParams();
    }

    @Override
    public synchronized int count(ValueMatcher filter) {
        int count = 0;
        for(Object key : entries.keySet()) {
            if(filter.matches(key)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean contains(ValueMatcher matcher) {
        return count(matcher) > 0;
    }

    @Override
    public synchronized CloseableRef get(Object key) {
        reusableEntries.remove(key);
        CacheEntry entry = entries.get(key);
        return entry == null ? null : newClientReference(entry);
    }

    /** The cache takes over the given reference and returns one for the caller. */
    @Override
    public CloseableRef put(Object key, CloseableRef reference) {
        CloseableRef replaced = null;
        CloseableRef client;
        synchronized(this) {
            reusableEntries.remove(key);
            CacheEntry previous = entries.remove(key);
            if(previous != null) {
                previous.orphan = true;
                replaced = releaseReference(previous);
            }
            CacheEntry entry = new CacheEntry(key, reference);
            entries.put(key, entry);
            client = newClientReference(entry);
        }
        CloseableRef.closeSafely(replaced);
        evictIfNeeded();
        return client;
    }

    private CloseableRef newClientReference(CacheEntry entry) {
        entry.clientCount++;
        return new CloseableRef(entry.value.value, new TaggedHolder(entry, this, 7, false));
    }

    /** The value reference to close once an entry is dropped and no client holds it, else null. */
    public synchronized CloseableRef releaseReference(CacheEntry entry) {
        return entry.orphan && entry.clientCount == 0 ? entry.value : null;
    }

    public synchronized void updateParams() {
        maxReusable = (Integer) params.get();
    }

    public void evictIfNeeded() {
        ArrayList<CloseableRef> evicted = new ArrayList<>();
        synchronized(this) {
            while(reusableEntries.size() > maxReusable) {
                Iterator<CacheEntry> oldest = reusableEntries.values().iterator();
                CacheEntry entry = oldest.next();
                oldest.remove();
                entries.remove(entry.key);
                entry.orphan = true;
                evicted.add(releaseReference(entry));
            }
        }
        for(CloseableRef reference : evicted) {
            CloseableRef.closeSafely(reference);
        }
    }
}
