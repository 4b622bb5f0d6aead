/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

import java.util.concurrent.Executor;

public final class FutureTransforms {
    /** Once input is done, runs the function on the executor; the result carries its outcome. */
    public static ChainedFuture transformAsync(InitFuture input, FunctionWrapper function, Executor executor) {
        ChainedFuture output = new ChainedFuture();
        input.whenCompleteAsync((value, error) -> {
            if (error != null) {
                output.completeExceptionally(error);
            } else {
                function.apply(value).whenComplete((result, e) -> {
                    if (e != null) output.completeExceptionally(e); else output.complete(result);
                });
            }
        }, executor);
        return output;
    }
}
