/* Stand-in for AppCompat's cascading menu entry, which is not served: only the members the layout listener calls. */
package unnamed;

/** One open window of a cascading menu. */
public class PopupItem {
    public final PopupPresenter window;

    public PopupItem(PopupPresenter window) {
        this.window = window;
    }
}
