/*
 * A clickable text span that, when tapped, finds the view's prepared layout and dispatches a
 * TextEvent to the React surface. It keeps only an index into that layout and adds no styling.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.views.text.PreparedLayout;
import com.facebook.react.views.text.PreparedLayoutTextView;

public final class TextLinkSpan extends ClickableSpan implements TextSpanMarker {

    public final int tagIndex;

    public TextLinkSpan(int tagIndex) {
        this.tagIndex = tagIndex;
    }

    @Override
    public final void onClick(View view) {
        // A null view throws here. The context must be a ReactContext, or the cast throws
        // ClassCastException.
        view.getClass();
        Context context = view.getContext();
        context.getClass();
        ReactContext reactContext = (ReactContext) context;
        PreparedLayout preparedLayout = null;
        if (view instanceof PreparedLayoutTextView) {
            preparedLayout = ((PreparedLayoutTextView) view).getPreparedLayout();
        } else if (view instanceof PreparedLayoutHolder) {
            preparedLayout = ((PreparedLayoutHolder) view).getPreparedLayout();
        }
        // Views of any other type have no prepared layout, so the click is ignored.
        if (preparedLayout == null) {
            return;
        }
        // Sends an event for the view tag stored at this span's index.
        int tag = preparedLayout.reactTags[this.tagIndex];
        UIManagers.getEventDispatcher(reactContext).dispatchEvent(new TextEvent(UIManagers.getSurfaceId(reactContext), tag, 8));
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Leaves the paint unchanged, so the span adds no link styling.
        textPaint.getClass();
    }
}
