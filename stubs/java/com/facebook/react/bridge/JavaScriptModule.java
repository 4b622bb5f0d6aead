/* Stand-in for React Native, which is not served here: only the members this app calls. */
package com.facebook.react.bridge;

/** Marks an interface that the JavaScript side implements. */
public interface JavaScriptModule {
}
