/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

/** A preview request: the camera draws its frames into the surface it is given. */
public final class PreviewConfig {
    public final Size size;
    public Surface surface;

    public PreviewConfig(Size size) {
        this.size = size;
    }

    public void provideSurface(Surface surface, Executor executor, SurfaceCallback callback) {
        this.surface = surface;
    }
}
