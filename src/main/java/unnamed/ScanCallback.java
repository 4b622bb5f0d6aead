/*
 * Runs on the main thread once the camera provider is ready for bind number seq. A bind that is no
 * longer the view's latest, or that completes after scanning stopped, does nothing. Otherwise it
 * binds the preview (delivered to the TextureView when its surface exists) and a frame analyzer on
 * the view's executor, which decodes each frame with the view's decoder and hints and emits each
 * new value; the same value is emitted again only after RESULT_INTERVAL_MS.
 */
package unnamed;

import android.util.Log;

public final class ScanCallback implements Runnable {
    public static final long RESULT_INTERVAL_MS = 2000L;

    public final long seq;
    public final QrScanView view;
    public final ChainedFuture future;

    public ScanCallback(long seq, QrScanView view, ChainedFuture future) {
        this.seq = seq;
        this.view = view;
        this.future = future;
    }

    @Override
    public void run() {
        if (seq != view.bindSequence || !view.scanning) {
            return;
        }
        CameraProviderCache provider;
        try {
            provider = (CameraProviderCache) future.get();
        } catch (Exception e) {
            Log.w("QrScanView", "camera provider failed", e);
            return;
        }
        view.cameraProvider = provider;
        view.pendingConfig = provider.bindPreview();
        view.deliverPreviewSurface();
        provider.bindAnalysis(view.executor, frame -> analyze(frame.luminance, frame.width, frame.height));
    }

    private void analyze(byte[] luminance, int width, int height) {
        String text = view.decoder.decode(luminance, width, height, view.hints);
        if (text == null || !view.scanning) {
            return;
        }
        long now = System.currentTimeMillis();
        if (view.hasResult && text.equals(view.lastResult) && now - view.lastResultTime < RESULT_INTERVAL_MS) {
            return;
        }
        view.lastResult = text;
        view.hasResult = true;
        view.lastResultTime = now;
        view.emitResult(text);
    }
}
