/*
 * Told when a client lets go of a resource it was handed.
 */
package unnamed;

public interface ReleaseCallback {
    void releaseResource(Object resource);
}
