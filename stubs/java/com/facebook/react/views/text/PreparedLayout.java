/* Stand-in for React Native's prepared text layout, which is not served: only the members this app calls. */
package com.facebook.react.views.text;

/** A laid-out text; d holds the React view tag of each of its link spans. */
public class PreparedLayout {
    public final int[] d;

    public PreparedLayout(int[] d) {
        this.d = d;
    }
}
