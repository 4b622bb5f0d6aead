/* Stand-in for React Native, which is not served here: only the members this app calls. */
package com.facebook.react.bridge;

public interface WritableMap {
    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putArray(String key, WritableArray value);

    void putMap(String key, WritableMap value);
}
