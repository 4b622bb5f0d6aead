/*
 * A table in a FlatBuffers buffer (little-endian): start is the table's position, and its vtable
 * gives each field's offset from start.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class NodeBuffer {
    public final ByteBuffer buffer;

    public final int start;

    public NodeBuffer(ByteBuffer buffer, int start) {
        this.buffer = buffer;
        this.start = start;
    }

    /** The offset from start of the field at vtableOffset in the vtable, or 0 when it is absent. */
    public int offset(int vtableOffset) {
        int vtable = start - buffer.getInt(start);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
