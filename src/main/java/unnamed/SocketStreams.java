/*
 * The two directions of one connection. Closing it closes both.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SocketStreams implements Closeable {
    public final InputStream in;
    public final OutputStream out;

    public SocketStreams(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    @Override
    public void close() throws IOException {
        // out.close sits in finally so the output side closes even when closing the input throws;
        // if both throw, only out's exception propagates.
        try {
            in.close();
        }
        finally {
            out.close();
        }
    }
}
