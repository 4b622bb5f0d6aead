/*
 * Starts a service as a foreground service; callers check for Android 8 (API 26) first.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class ServiceCompat {
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
