/*
 * Error and warning logging, tagged by class or by a given tag.
 */
package unnamed;

import android.util.Log;

public final class AppLog {
    public static void logError(Class type, String message, Throwable error) {
        Log.e(type.getSimpleName(), message, error);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }
}
