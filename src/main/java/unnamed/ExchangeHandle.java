/*
 * One request/response exchange on a connection. A WebSocket upgrade takes the connection's
 * streams over; otherwise completing the body ends the exchange and closes the connection.
 */
package unnamed;

import java.io.IOException;

public final class ExchangeHandle {
    private final SocketStreams streams;

    public ExchangeHandle(SocketStreams streams) {
        this.streams = streams;
    }

    public SocketStreams newWebSocketStreams() {
        return streams;
    }

    /** The connection is not reused, so it is closed whatever the outcome. */
    public void bodyComplete(boolean requestDone, boolean responseDone, IOException error) {
        try {
            streams.close();
        }
        catch(IOException ignored) {
            // Already failing or finished; nothing more to report.
        }
    }
}
