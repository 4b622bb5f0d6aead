/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

import java.util.concurrent.Executor;

/** A future derived from another; its listeners run on the executor they name once it is done. */
public final class ChainedFuture extends InitFuture {
    public void addListener(Runnable listener, Executor executor) {
        whenComplete((value, error) -> executor.execute(listener));
    }
}
