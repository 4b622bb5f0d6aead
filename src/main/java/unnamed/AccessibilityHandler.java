/*
 * Sends each message's View a TYPE_VIEW_SELECTED accessibility event; a null obj is
 * ignored and a non-View obj fails the cast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public final class AccessibilityHandler extends Handler {
    @Override
    public final void handleMessage(Message message) {
        View view = (View) message.obj;
        if (view != null) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }
    }
}
