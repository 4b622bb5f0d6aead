/*
 * The node a processed surface goes to, with its use-case target bits (see TargetNames).
 */
package unnamed;

public final class DownstreamTarget {
    public final int targetKind;

    public DownstreamTarget(int targetKind) {
        this.targetKind = targetKind;
    }
}
