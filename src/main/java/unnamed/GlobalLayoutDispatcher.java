/*
 * One layout listener serves four popup owners, with kind choosing how target is cast and handled
 * on each global layout pass. Kind 0 acts once: it shows the text input's popup if needed and then
 * unregisters itself. The other kinds run on every pass. They dismiss their popup when the anchor
 * view is no longer shown, and otherwise show it again so it follows the anchor.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public final class GlobalLayoutDispatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;

    public final Object target;

    public GlobalLayoutDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        // Each kind handles layout changes for a different popup owner.
        switch (this.kind) {
            case 0:
                // A kind that does not match the target's type throws ClassCastException here or
                // in the other cases.
                TextInputView inputView = (TextInputView) this.target;
                if (!inputView.getInternalPopup().isShowing()) {
                    inputView.popup.show(inputView.getTextDirection(), inputView.getTextAlignment());
                }
                ViewTreeObserver viewTreeObserver = inputView.getViewTreeObserver();
                // Removing itself makes this listener one-shot; if the observer is null, the
                // listener is left registered.
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    return;
                }
                return;
            case 1:
                PopupWindowHolder popupHolder = (PopupWindowHolder) this.target;
                View anchorView = popupHolder.anchorView;
                // getGlobalVisibleRect returns false when no part of the anchor is visible, which
                // also dismisses the popup; otherwise it fills visibleRect before the width is
                // recomputed.
                if (!anchorView.isAttachedToWindow() || !anchorView.getGlobalVisibleRect(popupHolder.visibleRect)) {
                    popupHolder.dismiss();
                    return;
                } else {
                    popupHolder.computeContentWidth();
                    popupHolder.show();
                    return;
                }
            case 2:
                MenuPopup menuPopup = (MenuPopup) this.target;
                ArrayList<PopupItem> showingMenus = menuPopup.showingMenus;
                // Nothing happens unless the menu is showing, has at least one window, and its
                // first window is not modal; all open windows are then shown again.
                if (menuPopup.isShowing() && showingMenus.size() > 0 && !showingMenus.get(0).window.modal) {
                    View menuAnchor = menuPopup.shownAnchorView;
                    if (menuAnchor == null || !menuAnchor.isShown()) {
                        menuPopup.dismiss();
                        return;
                    }
                    for (PopupItem item : showingMenus) {
                        item.window.show();
                    }
                    return;
                }
                return;
            // Any kind other than 0, 1 or 2 lands here and is treated as a DropdownPopup.
            default:
                DropdownPopup dropdown = (DropdownPopup) this.target;
                PopupPresenter presenter = dropdown.popup;
                if (dropdown.isShowing() && !presenter.modal) {
                    View dropdownAnchor = dropdown.shownAnchorView;
                    if (dropdownAnchor == null || !dropdownAnchor.isShown()) {
                        dropdown.dismiss();
                        return;
                    } else {
                        presenter.show();
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
