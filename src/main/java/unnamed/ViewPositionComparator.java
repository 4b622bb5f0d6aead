/*
 * Sorts BoundedView objects by reading each one's bounds into a reused Rect and comparing their
 * edges in a fixed order.
 */
package unnamed;

import android.graphics.Rect;

import java.util.Comparator;

/**
 * Orders views by their bounds: top first, then left (mirrored when reverseOrder is set),
 * then bottom, then right (mirrored when reverseOrder is set).
 */
public final class ViewPositionComparator implements Comparator {

    public final boolean reverseOrder;

    public final LayoutOwner owner;

    /**
     * Both Rects are overwritten on every compare, so one instance must not be used by two threads
     * at once.
     */
    public final Rect firstBounds = new Rect();

    public final Rect secondBounds = new Rect();

    public ViewPositionComparator(boolean reverseOrder, LayoutOwner owner) {
        this.reverseOrder = reverseOrder;
        this.owner = owner;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Throws NullPointerException when owner is null; owner is not otherwise used here.
        this.owner.getClass();
        BoundedView view1 = (BoundedView) first;
        Rect rect1 = this.firstBounds;
        view1.readBounds(rect1);
        BoundedView view2 = (BoundedView) second;
        Rect rect2 = this.secondBounds;
        view2.readBounds(rect2);
        if (rect1.top < rect2.top) {
            return -1;
        }
        if (rect1.top > rect2.top) {
            return 1;
        }
        int left1 = rect1.left;
        int left2 = rect2.left;
        // With reverseOrder set, equal tops with lefts 10 and 20 return 1, so the right-hand view
        // sorts first.
        boolean reverse = this.reverseOrder;
        if (left1 < left2) {
            return !reverse ? -1 : 1;
        }
        if (left1 > left2) {
            return reverse ? -1 : 1;
        }
        int bottom1 = rect1.bottom;
        int bottom2 = rect2.bottom;
        if (bottom1 < bottom2) {
            return -1;
        }
        if (bottom1 > bottom2) {
            return 1;
        }
        int right1 = rect1.right;
        int right2 = rect2.right;
        if (right1 < right2) {
            return !reverse ? -1 : 1;
        }
        // Reached only when all four edges are equal, and then returns 0.
        if (right1 <= right2) {
            return 0;
        }
        return reverse ? -1 : 1;
    }
}
