/*
 * Hands a waiting preview request its surface as soon as the TextureView's SurfaceTexture exists.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

public final class TextureListener implements TextureView.SurfaceTextureListener {
    public final QrScanView view;

    public TextureListener(QrScanView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // ScanCallback also calls deliverPreviewSurface after binding, so the surface reaches the
        // preview whichever of the two happens first.
        view.deliverPreviewSurface();
    }

    /**
     * A size change needs no action here.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture itself once it is destroyed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
