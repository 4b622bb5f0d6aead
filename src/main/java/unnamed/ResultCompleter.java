/*
 * The completing side of a future result: complete with a value or with a failure.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

public class ResultCompleter extends CompletableFuture<Object> {
}
