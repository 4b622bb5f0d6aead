/*
 * What hosts a NodeManager's nodes, and the context they run in.
 */
package unnamed;

public final class NodeHost {
    public final HostContext hostContext;

    public NodeHost(HostContext hostContext) {
        this.hostContext = hostContext;
    }
}
