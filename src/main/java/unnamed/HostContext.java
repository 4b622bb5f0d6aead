/*
 * The context a NodeHost runs its nodes in.
 */
package unnamed;

public final class HostContext {
}
