/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

/** Told the outcome of a surface the preview was given. */
public final class SurfaceCallback {
    public final int kind;

    public SurfaceCallback(int kind) {
        this.kind = kind;
    }
}
