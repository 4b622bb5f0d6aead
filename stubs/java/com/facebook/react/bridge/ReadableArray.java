/* Stand-in for React Native, which is not served here: only the members this app calls. */
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);
}
