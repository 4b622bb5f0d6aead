/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

public final class FutureAdapter {
    /** A future that the resolver completes. */
    public static InitFuture create(InitResolver resolver) {
        InitFuture future = new InitFuture();
        resolver.attach(future);
        return future;
    }
}
