/*
 * Tells whether system tracing is on, so trace sections are only built when someone records them.
 */
package unnamed;

import android.os.Trace;

public final class TraceHelper {
    public static boolean isTracing() {
        return Trace.isEnabled();
    }
}
