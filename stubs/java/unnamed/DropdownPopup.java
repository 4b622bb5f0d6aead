/* Stand-in for AppCompat's standard menu popup, which is not served: only the members the layout listener calls. */
package unnamed;

import android.view.View;

/** A menu shown in one popup window. */
public class DropdownPopup {
    public final PopupPresenter popup;

    public View shownAnchorView;

    public DropdownPopup(PopupPresenter popup) {
        this.popup = popup;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
