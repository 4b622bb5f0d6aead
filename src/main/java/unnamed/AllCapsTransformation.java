/*
 * Displays text upper-cased using the held locale while leaving the stored text unchanged; focus
 * changes are ignored.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformation implements TransformationMethod {

    public Locale locale;

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        if (source != null) {
            // locale must be set before the first call, since toUpperCase with a null Locale
            // throws. Spans are lost because only a plain String is returned.
            return source.toString().toUpperCase(this.locale);
        }
        return null;
    }

    @Override
    public final void onFocusChanged(View view, CharSequence source, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
