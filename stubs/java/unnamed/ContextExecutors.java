/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextExecutors {
    public static Executor mainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
