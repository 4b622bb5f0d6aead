/*
 * Work QrScanView posts to its own message queue: kind 0 lays the view's children out at the
 * view's size (React Native lays out only its own views), kind 1 binds the camera.
 */
package unnamed;

import android.view.View;

public final class ScanRunnable implements Runnable {
    public final QrScanView view;
    public final int kind;

    public ScanRunnable(QrScanView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            view.bindCamera();
            return;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
