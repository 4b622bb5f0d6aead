/*
 * An immutable sequence of bytes.
 */
package unnamed;

public final class ByteSeq {
    final byte[] data;

    ByteSeq(byte[] data) {
        this.data = data;
    }
}
