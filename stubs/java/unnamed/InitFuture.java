/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

import java.util.concurrent.CompletableFuture;

/** The shared camera-initialization future; completes with the started CameraRuntime. */
public class InitFuture extends CompletableFuture<Object> {
}
