/*
 * Applies props and commands sent from JavaScript to a native view.
 */
package unnamed;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

public interface ViewPropertyDelegate {
    void setProp(View view, String name, Object value);

    void handleCommand(View view, String commandName, ReadableArray args);

    void handleCommandFor(ManagedView view, String commandName, ReadableArray args);
}
