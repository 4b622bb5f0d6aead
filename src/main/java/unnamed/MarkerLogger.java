/*
 * Logs performance markers, each a name with an optional tag.
 */
package unnamed;

import android.util.Log;

public class MarkerLogger {
    public void logMarker(String name, String tag) {
        Log.d("ReactMarker", tag == null ? name : name + " " + tag);
    }
}
