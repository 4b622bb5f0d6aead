/*
 * Static helpers shared across the app's modules.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class ExecutorsUtil {
    /** The saved blocked-package list, read as BlockedAppStore reads it. */
    public static List<String> getBlockedPackages(Context context) {
        return BlockedAppStore.loadBlocked(context);
    }

    /** The one background executor the camera's bind steps run on. */
    public static TaskExecutor backgroundExecutor() {
        return BACKGROUND;
    }

    private static final TaskExecutor BACKGROUND = new TaskExecutor();
}
