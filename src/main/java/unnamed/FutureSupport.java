/*
 * Blocking read helper for process pipes: collects everything a Reader yields up to end of stream.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class FutureSupport {
    /** Reads until end of stream, which for a process pipe comes when the process closes it. */
    public static String readAll(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        for (int n; (n = reader.read(buf)) != -1; ) {
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }
}
