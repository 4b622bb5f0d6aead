/* Stand-in for AppCompat's cascading menu popup, which is not served: only the members the layout listener calls. */
package unnamed;

import android.view.View;

import java.util.ArrayList;

/** A menu whose submenus open as further windows, the first one being the top menu. */
public class MenuPopup {
    public final ArrayList<PopupItem> showingMenus = new ArrayList<>();

    public View shownAnchorView;

    public boolean isShowing() {
        return showingMenus.size() > 0 && showingMenus.get(0).window.isShowing();
    }

    /** Closes every open window of the menu. */
    public void dismiss() {
        for (PopupItem item : showingMenus) {
            item.window.dismiss();
        }
        showingMenus.clear();
    }
}
