/*
 * Counts the hits, misses and puts of an instrumented cache.
 */
package unnamed;

public final class CacheStatsTracker {
    int hits;
    int misses;
    int puts;

    public synchronized void onHit(Object key) {
        hits++;
    }

    public synchronized void onMiss(Object key) {
        misses++;
    }

    public synchronized void onPut(Object key) {
        puts++;
    }
}
