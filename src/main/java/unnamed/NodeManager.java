/*
 * Manages nodes under an optional parent node. Its callbackRelay (a kind-4 TaggedHolder) passes
 * each state change to the parent's manager first and then to its own RelayListeners.
 */
package unnamed;

public final class NodeManager {
    public final ManagedNode parentNode;
    public final NodeHost host;
    public final TaggedHolder callbackRelay;

    public NodeManager(ManagedNode parentNode, NodeHost host) {
        this.parentNode = parentNode;
        this.host = host;
        this.callbackRelay = new TaggedHolder(this);
    }
}
