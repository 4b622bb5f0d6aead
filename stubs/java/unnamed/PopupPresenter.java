/* Stand-in for AppCompat's list popup window, which is not served: only the members the layout listener calls. */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup window shown below its anchor view; modal popups keep the input focus. */
public class PopupPresenter extends PopupWindow {
    public boolean modal;

    public final View anchorView;

    public PopupPresenter(View content, View anchorView) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchorView = anchorView;
    }

    /** Shows the popup below the anchor, or moves a shown one to where the anchor is now. */
    public void show() {
        if (isShowing()) {
            update(anchorView, getWidth(), getHeight());
        } else {
            showAsDropDown(anchorView);
        }
    }
}
