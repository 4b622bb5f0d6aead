/* Stand-in for React Native, which is not served here: only the members this app calls. */
package com.facebook.react.bridge;

import java.util.ArrayList;

import org.json.JSONArray;

/** An array held in Java; its text is the JSON that JavaScript would receive. */
public class JavaOnlyArray extends ArrayList<Object> implements WritableArray {
    @Override
    public String getString(int index) {
        return (String) get(index);
    }

    @Override
    public void pushString(String value) {
        add(value);
    }

    @Override
    public void pushMap(WritableMap value) {
        add(value);
    }

    @Override
    public String toString() {
        return new JSONArray(this).toString();
    }
}
