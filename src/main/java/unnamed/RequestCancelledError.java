/*
 * Fails a surface request that was cancelled before a surface was provided.
 */
package unnamed;

public class RequestCancelledError extends RuntimeException {
}
