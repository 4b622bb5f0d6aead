/* Stand-in for React Native, which is not served here: only the members this app calls. */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    @Override
    public abstract String getName();

    public final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }
}
