/*
 * Sends each message's View an accessibility event of type 4 (TYPE_VIEW_SELECTED); a null obj is
 * ignored and a non-View obj fails the cast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public final class AccessibilityHandler extends Handler {
    @Override
    public final void handleMessage(Message message) {
        View view = (View) message.obj;
        if (view != null) {
            view.sendAccessibilityEvent(4);
        }
    }
}
