/* Stand-in for React Native, which is not served here: only the members this app calls. */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/** A map held in Java; its text is the JSON that JavaScript would receive. */
public class JavaOnlyMap extends LinkedHashMap<String, Object> implements WritableMap {
    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        put(key, value);
    }

    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}
