/* Stand-in for React Native, which is not served here: only the members this app calls. */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Context that also reaches the JavaScript side. Here the JavaScript modules are the objects that
 * the host registered for each interface.
 */
public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, JavaScriptModule> jsModules = new ConcurrentHashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        return type.cast(jsModules.get(type));
    }

    /** What the JavaScript runtime does when it loads: provides the module for an interface. */
    public <T extends JavaScriptModule> void registerJSModule(Class<T> type, T module) {
        jsModules.put(type, module);
    }

    public void onHostPause() {
    }

    public void onHostDestroy() {
    }
}
