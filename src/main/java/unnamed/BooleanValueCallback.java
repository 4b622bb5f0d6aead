/*
 * Adapts a WebView ValueCallback to a React Native Callback, forwarding the received value as a
 * Boolean.
 */
package unnamed;

import android.webkit.ValueCallback;

import com.facebook.react.bridge.Callback;

public final class BooleanValueCallback implements ValueCallback {

    public final Callback callback;

    public BooleanValueCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A non-Boolean value throws ClassCastException; null is passed on as null.
        this.callback.invoke((Boolean) value);
    }
}
