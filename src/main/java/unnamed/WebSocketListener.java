/*
 * Told when a WebSocket session has opened and its streams are ready.
 */
package unnamed;

public interface WebSocketListener {
    void onOpen(WebSocketSession session, HttpResponse response);
}
