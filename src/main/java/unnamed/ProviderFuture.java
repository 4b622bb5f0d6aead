/*
 * The pending future of a surface provider; cancelled when the surface request is.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

public class ProviderFuture extends CompletableFuture<Object> {
}
