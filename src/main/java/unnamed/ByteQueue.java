/*
 * A byte queue: writes append UTF-8 text or single bytes at the end, reads take from the front.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ByteQueue {
    /**
     * Unread bytes lie from head to head+size; the array starts at 64 bytes.
     */
    private byte[] data = new byte[64];
    private int head;
    /** Bytes waiting to be read. */
    public long size;

    public void writeByteValue(int value) {
        write(new byte[]{(byte) value});
    }

    public void writeUtf8(String text) {
        write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Start and end index the String's chars, not its UTF-8 bytes.
     */
    public void writeUtf8Range(int start, int end, String text) {
        writeUtf8(text.substring(start, end));
    }

    public byte readByte() {
        size--;
        return data[head++];
    }

    public ByteSeq readByteSeq(long count) {
        // Copies the bytes, so the ByteSeq shares nothing with the queue's array.
        ByteSeq seq = new ByteSeq(Arrays.copyOfRange(data, head, head + (int) count));
        head += (int) count;
        size -= count;
        return seq;
    }

    private void write(byte[] bytes) {
        // For example, length 64, head 60 and size 4 with 10 bytes to write: 74 > 64, so the 4
        // unread bytes move to index 0 of a 128-byte array, max(128, 14).
        if(head + size + bytes.length > data.length) {
            data = Arrays.copyOfRange(data, head, head + Math.max(data.length * 2, (int) size + bytes.length));
            head = 0;
        }
        System.arraycopy(bytes, 0, data, head + (int) size, bytes.length);
        size += bytes.length;
    }
}
