/*
 * A byte array pool shared by the fetches. Released arrays are kept and handed out again to a
 * request they are large enough for.
 */
package unnamed;

import java.util.ArrayList;

public class SharedBytePool implements BytePool {
    private final ArrayList<byte[]> free = new ArrayList<>();

    @Override
    public synchronized Object get(int size) {
        for(int i = 0; i < free.size(); i++) {
            if(free.get(i).length >= size) {
                return free.remove(i);
            }
        }
        return new byte[size];
    }

    @Override
    public synchronized void release(Object buffer) {
        free.add((byte[]) buffer);
    }
}
