/*
 * One binarized image row for LinearReader: a zxing BitArray (set bits are black) and its width,
 * kept in size.
 */
package unnamed;

import com.google.zxing.common.BitArray;

public final class BitRow {
    public final BitArray bits;
    public final int size;

    public BitRow(BitArray bits) {
        this.bits = bits;
        this.size = bits.getSize();
    }
}
