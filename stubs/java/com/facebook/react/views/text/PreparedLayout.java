/* Stand-in for React Native's prepared text layout, which is not served: only the members this app calls. */
package com.facebook.react.views.text;

/** A laid-out text; reactTags holds the React view tag of each of its link spans. */
public class PreparedLayout {
    public final int[] reactTags;

    public PreparedLayout(int[] reactTags) {
        this.reactTags = reactTags;
    }
}
