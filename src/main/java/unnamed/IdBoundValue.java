/*
 * A value tagged with a kind and bound to one camera id.
 */
package unnamed;

public final class IdBoundValue {
    public final int kind;
    public final String cameraId;

    public IdBoundValue(int kind, String cameraId) {
        this.kind = kind;
        this.cameraId = cameraId;
    }
}
