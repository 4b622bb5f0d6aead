/*
 * Listens to a NodeManager's callbackRelay. state is the letter of the relayState method that
 * called it; fromParent is true when the change came from a child manager.
 */
package unnamed;

public interface RelayListener {
    void onRelayState(char state, boolean fromParent);
}
