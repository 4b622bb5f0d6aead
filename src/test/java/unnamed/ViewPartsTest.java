/*
 * Tests small view helpers under Robolectric. GlobalLayoutDispatcher picks its target type from a
 * kind number: kind 0 shows a TextInputView popup once, and kinds 1 to 3 close a popup holder,
 * menu or dropdown when the anchor is hidden or detached. Other tests cover the press event a text
 * link span sends for its view's tag, a top-left-bottom-right view comparator, an accessibility
 * handler that sends a selected event to the message's view, and an all-caps transformation in a
 * held locale.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.views.text.PreparedLayout;
import com.facebook.react.views.text.PreparedLayoutTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPartsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void globalLayoutShowsAndDismissesPopupsWithTheirAnchors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        TextInputView input = new TextInputView(activity);
        View anchor = new View(activity);
        root.addView(input, 100, 40);
        root.addView(anchor, 100, 40);
        // Running the main looper lets the layout pass attach and measure the views before any
        // listener fires.
        shadowOf(getMainLooper()).idle();

        // Kind 0 shows the input's popup once, then no longer listens.
        ViewTreeObserver observer = input.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new GlobalLayoutDispatcher(0, input));
        observer.dispatchOnGlobalLayout();
        assertTrue(input.popup.isShowing());
        input.popup.dismiss();
        // A second layout pass does not show the popup again, because the kind-0 listener removed
        // itself after the first.
        observer.dispatchOnGlobalLayout();
        assertFalse(input.popup.isShowing());

        PopupWindowHolder holder = new PopupWindowHolder(new View(activity), anchor);
        holder.show();
        new GlobalLayoutDispatcher(1, holder).onGlobalLayout();
        assertTrue(holder.isShowing());

        PopupPresenter window = new PopupPresenter(new View(activity), anchor);
        window.show();
        MenuPopup menu = new MenuPopup();
        menu.showingMenus.add(new PopupItem(window));
        menu.shownAnchorView = anchor;
        // Kind 2 checks the anchor of a MenuPopup, whose first showing item wraps the window.
        new GlobalLayoutDispatcher(2, menu).onGlobalLayout();
        assertTrue(window.isShowing());

        DropdownPopup dropdown = new DropdownPopup(new PopupPresenter(new View(activity), anchor));
        dropdown.popup.show();
        dropdown.shownAnchorView = anchor;
        new GlobalLayoutDispatcher(3, dropdown).onGlobalLayout();
        assertTrue(dropdown.isShowing());

        // A hidden anchor closes the menus, unless the first window is modal.
        anchor.setVisibility(View.INVISIBLE);
        window.modal = true;
        new GlobalLayoutDispatcher(2, menu).onGlobalLayout();
        // A modal first window keeps the menus open even though the anchor is invisible.
        assertTrue(window.isShowing());
        window.modal = false;
        new GlobalLayoutDispatcher(2, menu).onGlobalLayout();
        assertFalse(window.isShowing());
        new GlobalLayoutDispatcher(3, dropdown).onGlobalLayout();
        assertFalse(dropdown.isShowing());

        // A detached anchor closes the dropdown; a target of another kind fails the cast.
        root.removeView(anchor);
        // After removal the anchor is detached, which closes the kind-1 holder.
        new GlobalLayoutDispatcher(1, holder).onGlobalLayout();
        assertFalse(holder.isShowing());
        // The kind decides the cast, and a TextInputView is no PopupWindowHolder.
        assertThrows(ClassCastException.class, () -> new GlobalLayoutDispatcher(1, input).onGlobalLayout());
    }

    @Test
    public void linkClickDispatchesPressForTheSpansViewTag() {
        ReactContext context = new ReactContext(app);
        List<TextEvent> events = new ArrayList<>();
        context.registerJSModule(EventDispatcher.class, events::add);
        PreparedLayoutTextView view = new PreparedLayoutTextView(context);
        view.preparedLayout = new PreparedLayout(new int[] {11, 22});
        new TextLinkSpan(1).onClick(view);
        // Span index 1 selects 22, the second entry of the prepared layout's array.
        assertEquals(22, events.get(0).viewTag);
        assertEquals(8, events.get(0).kind);
        assertEquals(-1, events.get(0).surfaceId);

        // Views without a prepared layout are ignored; a non-React context fails the cast.
        new TextLinkSpan(0).onClick(new PreparedLayoutTextView(context));
        new TextLinkSpan(0).onClick(new View(context));
        // Only the first click sent an event: a view with no prepared layout, or a plain View,
        // adds none.
        assertEquals(1, events.size());
        // The span casts the view's context to ReactContext, so a plain application context fails.
        assertThrows(ClassCastException.class, () -> new TextLinkSpan(0).onClick(new View(app)));

        TextPaint paint = new TextPaint();
        new TextLinkSpan(0).updateDrawState(paint);
        // Links are drawn without an underline.
        assertFalse(paint.isUnderlineText());
    }

    @Test
    public void viewsSortByTopThenLeftThenBottomThenRight() {
        BoundedView a = r -> r.set(0, 0, 10, 10);
        BoundedView b = r -> r.set(20, 0, 30, 10);
        BoundedView c = r -> r.set(0, 5, 10, 10);
        BoundedView d = r -> r.set(0, 0, 10, 20);
        BoundedView e = r -> r.set(0, 0, 5, 10);
        List<BoundedView> views = new ArrayList<>(Arrays.asList(c, b, d, a, e));
        views.sort(new ViewPositionComparator(false, new LayoutOwner() { }));
        // Tops put c (top 5) last, lefts put b (left 20) after the rest, bottoms put d (20) after
        // a and e, and rights put e (5) before a (10).
        assertEquals(Arrays.asList(e, a, d, b, c), views);
        // Reversed, lefts and rights sort from the right.
        views.sort(new ViewPositionComparator(true, new LayoutOwner() { }));
        // Reversed, b (left 20, right 30) comes first and a (right 10) comes before e (right 5),
        // while tops and bottoms keep c and d in place.
        assertEquals(Arrays.asList(b, a, e, d, c), views);
        assertEquals(0, new ViewPositionComparator(true, new LayoutOwner() { }).compare(a, a));
        // compare dereferences the LayoutOwner, so a null owner throws.
        assertThrows(NullPointerException.class, () -> new ViewPositionComparator(false, null).compare(a, b));
    }

    @Test
    public void handlerSendsSelectedEventToTheMessagesView() {
        View view = new View(app);
        List<Integer> sent = new ArrayList<>();
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                sent.add(eventType);
            }
        });
        AccessibilityHandler handler = new AccessibilityHandler();
        handler.obtainMessage(0, view).sendToTarget();
        // A message with no view object is skipped, so only one event is sent.
        handler.obtainMessage(0).sendToTarget();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(AccessibilityEvent.TYPE_VIEW_SELECTED), sent);
        // handleMessage casts obj to View, so a string fails.
        assertThrows(ClassCastException.class, () -> handler.handleMessage(handler.obtainMessage(0, "x")));
    }

    @Test
    public void allCapsUsesTheHeldLocale() {
        AllCapsTransformation caps = new AllCapsTransformation();
        caps.locale = new Locale("tr");
        // The Turkish locale uppercases i to dotted İ.
        assertEquals("İSTANBUL", caps.getTransformation(new SpannableString("istanbul"), null));
        assertNull(caps.getTransformation(null, null));
        // A fresh transformation holds no locale, so a non-null source throws.
        assertThrows(NullPointerException.class, () -> new AllCapsTransformation().getTransformation("a", null));
    }
}
