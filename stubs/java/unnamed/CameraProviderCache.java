/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import android.util.Log;
import android.util.Size;

import java.io.IOException;

/** The process-wide camera provider: binds a preview and a frame analyzer to the one camera. */
public final class CameraProviderCache {
    public static final CameraProviderCache INSTANCE = new CameraProviderCache();

    public final Object lock = new Object();
    public InitFuture future;
    CameraRuntime runtime;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "camera");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> analysis;

    /** A preview request at the camera's frame size, waiting for a surface. */
    public PreviewConfig bindPreview() {
        return new PreviewConfig(new Size(runtime.width, runtime.height));
    }

    /**
     * Hands camera frames (their luminance planes) to the analyzer on the executor, up to ten a
     * second; frames that come while the analyzer is busy are dropped.
     */
    public synchronized void bindAnalysis(Executor executor, Consumer<CameraRuntime> analyzer) {
        unbind();
        analysis = clock.scheduleWithFixedDelay(() -> CompletableFuture.runAsync(() -> {
            try {
                runtime.capture();
                analyzer.accept(runtime);
            } catch (IOException | RuntimeException e) {
                Log.w("Camera", "frame analysis failed", e);
            }
        }, executor).join(), 0, 100, TimeUnit.MILLISECONDS);
    }

    public synchronized void unbind() {
        if (analysis != null) analysis.cancel(false);
        analysis = null;
    }
}
