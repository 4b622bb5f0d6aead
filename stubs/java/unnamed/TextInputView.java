/* Stand-in for AppCompat's spinner view, which is not served: only the members the layout listener calls. */
package unnamed;

import android.content.Context;
import android.view.View;

/** A view that opens a dropdown list anchored to itself. */
public class TextInputView extends View {
    public final PopupWindowHolder popup;

    public TextInputView(Context context) {
        super(context);
        this.popup = new PopupWindowHolder(new View(context), this);
    }

    public PopupWindowHolder getInternalPopup() {
        return popup;
    }
}
