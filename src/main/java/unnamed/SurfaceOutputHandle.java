/*
 * An output surface a processor draws to; closed when the processor cannot take it or is done.
 */
package unnamed;

public interface SurfaceOutputHandle {
    void close();
}
