/*
 * A byte array pool whose arrays come in fixed bucket sizes: a request gets the smallest bucket
 * that holds it, or its exact size beyond the largest.
 */
package unnamed;

public final class MemoryChunkPool extends SharedBytePool {
    /** Ascending. */
    public final int[] bucketSizes;

    public MemoryChunkPool(int... bucketSizes) {
        this.bucketSizes = bucketSizes;
    }

    @Override
    public Object get(int size) {
        for(int bucket : bucketSizes) {
            if(bucket >= size) {
                return super.get(bucket);
            }
        }
        return super.get(size);
    }
}
