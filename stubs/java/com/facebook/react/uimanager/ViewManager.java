/* Stand-in for React Native, which is not served here: only the members this app calls. */
package com.facebook.react.uimanager;

import android.view.View;

import unnamed.ThemedContext;

/** Creates and drops the native views of one JavaScript component. */
public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedContext context);

    public T createView(int reactTag, ThemedContext context) {
        T view = createViewInstance(context);
        view.setId(reactTag);
        return view;
    }

    public void onDropViewInstance(T view) {
    }
}
