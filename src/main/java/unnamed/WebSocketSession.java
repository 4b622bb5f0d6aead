/*
 * The client side of one WebSocket connection. Once the upgrade response is checked, initStreams
 * attaches the connection and sends any queued frames; loopReader then reads server frames until
 * the server's close frame. close queues a close frame (sent at once when the streams are
 * attached). Client frames are masked, as the protocol requires.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayDeque;

public final class WebSocketSession {
    public final WebSocketListener listener;
    /** Close payloads not yet written, in order. */
    public final ArrayDeque<byte[]> messageQueue = new ArrayDeque<>();
    public DeflateParams extensions;
    public String name;
    public SocketStreams streams;
    /** The code this side closed with, or -1. */
    public int closeCode = -1;
    /** The code in the server's close frame, or -1 until one is read. */
    public int receivedCloseCode = -1;
    public Exception failure;
    private final SecureRandom random = new SecureRandom();

    public WebSocketSession(WebSocketListener listener) {
        this.listener = listener;
    }

    /** The upgrade needs status 101, Upgrade: websocket and an exchange to take over. */
    public void checkUpgradeSuccess(HttpResponse response, ExchangeHandle exchange) throws IOException {
        if(response.code != 101) {
            throw new ProtocolException("Expected HTTP 101 response but was '" + response.code + "'");
        }
        if(!"websocket".equalsIgnoreCase(response.headers.get("Upgrade"))) {
            throw new ProtocolException("Expected 'Upgrade' header value 'websocket'");
        }
        if(exchange == null) {
            throw new ProtocolException("Web Socket exchange missing");
        }
    }

    /** Only the first failure is kept; the connection is closed. */
    public synchronized void failWebSocket(Exception error, HttpResponse response) {
        if(failure != null) {
            return;
        }
        failure = error;
        if(streams != null) {
            try {
                streams.close();
            }
            catch(IOException ignored) {
                // The session has already failed.
            }
        }
    }

    /** Queues a close frame with a 2-byte code and a UTF-8 reason; a second close is ignored. */
    public synchronized void close(int code, String reason) {
        if(closeCode != -1) {
            return;
        }
        closeCode = code;
        byte[] text = reason.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[text.length + 2];
        payload[0] = (byte) (code >> 8);
        payload[1] = (byte) code;
        System.arraycopy(text, 0, payload, 2, text.length);
        messageQueue.add(payload);
        if(streams != null) {
            try {
                writeQueued();
            }
            catch(IOException e) {
                failWebSocket(e, null);
            }
        }
    }

    public synchronized void initStreams(String name, SocketStreams streams) throws IOException {
        this.name = name;
        this.streams = streams;
        writeQueued();
    }

    /** Reads unmasked server frames, skipping their payloads, until a close frame arrives. */
    public void loopReader() throws IOException {
        DataInputStream in = new DataInputStream(streams.in);
        while(receivedCloseCode == -1) {
            int opcode = in.readUnsignedByte() & 0x0f;
            long length = in.readUnsignedByte() & 0x7f;
            if(length == 126) {
                length = in.readUnsignedShort();
            }
            else if(length == 127) {
                length = in.readLong();
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            if(opcode == 8) {
                // A close frame without a body means no status code was given (1005).
                receivedCloseCode = length >= 2 ? (payload[0] & 0xff) << 8 | payload[1] & 0xff : 1005;
            }
        }
    }

    /** Writes each queued close payload as one final, masked close frame. */
    private void writeQueued() throws IOException {
        OutputStream out = streams.out;
        while(!messageQueue.isEmpty()) {
            byte[] payload = messageQueue.poll();
            byte[] mask = new byte[4];
            random.nextBytes(mask);
            out.write(0x88);
            out.write(0x80 | payload.length);
            out.write(mask);
            for(int i = 0; i < payload.length; i++) {
                out.write(payload[i] ^ mask[i % 4]);
            }
        }
        out.flush();
    }
}
