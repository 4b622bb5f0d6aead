/*
 * Extends Layer with bounds mapping through a matrix and drawing onto a canvas at a given alpha
 * and render state.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface Overlay extends Layer {
    void mapBounds(RectF rectF, Matrix matrix, boolean applyParents);

    void draw(Canvas canvas, Matrix matrix, int alpha, RenderState renderState);
}
