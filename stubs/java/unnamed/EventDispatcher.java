/* Stand-in for React Native's UI event dispatcher, which is not served: only the members this app calls. */
package unnamed;

import com.facebook.react.bridge.JavaScriptModule;

/** Delivers view events to the JavaScript side, which registers it with the ReactContext. */
public interface EventDispatcher extends JavaScriptModule {
    void dispatchEvent(TextEvent event);
}
