/*
 * The text that glyph spans are set on. A Spannable given to it is marked in place.
 */
package unnamed;

import android.text.Spannable;

public final class SpannableWrapper {
    public final Spannable spannable;

    public SpannableWrapper(Spannable spannable) {
        this.spannable = spannable;
    }

    public void setSpan(Object span, int start, int end, int flags) {
        spannable.setSpan(span, start, end, flags);
    }
}
