/*
 * A child that can report its bounds, so children can be ordered by position.
 */
package unnamed;

import android.graphics.Rect;

public interface BoundedView {
    /** Writes this child's bounds into rect. */
    void readBounds(Rect rect);
}
