/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

import android.content.Context;

/** Turns the started runtime into the shared provider. */
public final class ProviderFunction {
    public final int kind;
    public final Context context;

    public ProviderFunction(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    Object apply(Object runtime) {
        CameraProviderCache.INSTANCE.runtime = (CameraRuntime) runtime;
        return CameraProviderCache.INSTANCE;
    }
}
