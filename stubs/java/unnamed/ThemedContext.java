/* Stand-in for React Native's themed context, which is not served here: only the members this app calls. */
package unnamed;

import android.content.Context;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** The context a view is created in: an Activity's theme, with the app's JavaScript modules. */
public class ThemedContext extends ReactContext {
    private final ReactApplicationContext reactApplicationContext;

    public ThemedContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        this.reactApplicationContext = reactApplicationContext;
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        return reactApplicationContext.getJSModule(type);
    }
}
