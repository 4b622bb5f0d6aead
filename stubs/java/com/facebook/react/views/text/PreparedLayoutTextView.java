/* Stand-in for React Native's prepared-layout text view, which is not served: only the members this app calls. */
package com.facebook.react.views.text;

import android.content.Context;
import android.view.View;

/** A view that draws a text laid out ahead of time. */
public class PreparedLayoutTextView extends View {
    public PreparedLayout preparedLayout;

    public PreparedLayoutTextView(Context context) {
        super(context);
    }

    public PreparedLayout getPreparedLayout() {
        return preparedLayout;
    }
}
