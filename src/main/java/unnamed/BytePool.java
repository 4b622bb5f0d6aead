/*
 * A pool of byte arrays: get one at least the size asked for, release it for reuse.
 */
package unnamed;

public interface BytePool {
    Object get(int size);

    void release(Object buffer);
}
