/*
 * An output buffer whose array comes from a MemoryChunkPool. It moves to a larger pooled array when
 * full and gives its array back on close.
 */
package unnamed;

import java.util.Arrays;

public final class PooledOutputStream {
    private final MemoryChunkPool pool;
    private byte[] buffer;
    /** Bytes written so far. */
    public int count;

    public PooledOutputStream(MemoryChunkPool pool, int initialCapacity) {
        this.pool = pool;
        this.buffer = (byte[]) pool.get(initialCapacity);
    }

    public void write(byte[] data, int offset, int length) {
        if(count + length > buffer.length) {
            byte[] larger = (byte[]) pool.get(Math.max(count + length, buffer.length * 2));
            System.arraycopy(buffer, 0, larger, 0, count);
            pool.release(buffer);
            buffer = larger;
        }
        System.arraycopy(data, offset, buffer, count, length);
        count += length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, count);
    }

    public void close() {
        pool.release(buffer);
        buffer = null;
    }
}
