/*
 * Receives how a provided camera surface ended: used or cancelled.
 */
package unnamed;

public interface ResultSink {
    void accept(SurfaceResult result);
}
