/*
 * A node held by a NodeManager; child managers name it as their parentNode.
 */
package unnamed;

public final class ManagedNode {
    private final NodeManager ownerManager;

    public ManagedNode(NodeManager ownerManager) {
        this.ownerManager = ownerManager;
    }

    public NodeManager getOwnerManager() {
        return ownerManager;
    }
}
