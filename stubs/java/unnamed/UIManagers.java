/* Stand-in for React Native's UI manager helpers, which are not served: only the members this app calls. */
package unnamed;

import com.facebook.react.bridge.ReactContext;

public final class UIManagers {
    public static EventDispatcher getEventDispatcher(ReactContext context) {
        return context.getJSModule(EventDispatcher.class);
    }

    /** Views here are not rendered into numbered surfaces, so each one reports no surface (-1). */
    public static int getSurfaceId(ReactContext context) {
        return -1;
    }
}
