/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

/** Starts the camera runtime and completes the shared init future with it. */
public final class InitResolver {
    public final CameraProviderCache cache;
    public final int kind;
    public final CameraRuntime runtime;

    public InitResolver(CameraProviderCache cache, int kind, CameraRuntime runtime) {
        this.cache = cache;
        this.kind = kind;
        this.runtime = runtime;
    }

    void attach(InitFuture completer) {
        try {
            runtime.open();
            completer.complete(runtime);
        } catch (Exception e) {
            // A failed start is not kept, so the next bind tries again.
            synchronized (cache.lock) {
                cache.future = null;
            }
            completer.completeExceptionally(e);
        }
    }
}
