/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

/** An asynchronous function whose result is at once ready. */
public final class FunctionWrapper {
    public final int kind;
    public final FunctionAdapter function;

    public FunctionWrapper(int kind, FunctionAdapter function) {
        this.kind = kind;
        this.function = function;
    }

    ChainedFuture apply(Object input) {
        ChainedFuture future = new ChainedFuture();
        future.complete(function.apply(input));
        return future;
    }
}
