/* Stand-in for AppCompat's spinner dropdown popup, which is not served: only the members the layout listener calls. */
package unnamed;

import android.graphics.Rect;
import android.view.View;

/** A dropdown as wide as its anchor, with the anchor's visible part kept in visibleRect. */
public class PopupWindowHolder extends PopupPresenter {
    public final Rect visibleRect = new Rect();

    public PopupWindowHolder(View content, View anchorView) {
        super(content, anchorView);
    }

    public void computeContentWidth() {
        setWidth(anchorView.getWidth());
    }

    /** Shows the list laid out in the anchor's text direction and alignment. */
    public void show(int textDirection, int textAlignment) {
        getContentView().setTextDirection(textDirection);
        getContentView().setTextAlignment(textAlignment);
        show();
    }
}
