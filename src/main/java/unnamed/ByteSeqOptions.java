/*
 * A fixed, ordered set of byte sequences to choose among, as a JSON reader matches names.
 */
package unnamed;

import java.util.List;

public final class ByteSeqOptions {
    public static List<ByteSeq> of(ByteSeq... values) {
        return List.of(values);
    }
}
