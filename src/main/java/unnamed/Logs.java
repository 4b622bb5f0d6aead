/*
 * Tagged logging, and a state check that logs instead of throwing when it fails.
 */
package unnamed;

import android.util.Log;

public final class Logs {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    /** Logs the message, or a generic one when it is null, if the state does not hold. */
    public static void checkState(String message, boolean state) {
        if (!state) {
            Log.w("Logs", message != null ? message : "State check failed");
        }
    }
}
