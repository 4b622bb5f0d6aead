/*
 * Holds the surface processor that a processing node feeds.
 */
package unnamed;

public final class ProcessorHolder {
    public final SurfaceProcessorImpl processor;

    public ProcessorHolder(SurfaceProcessorImpl processor) {
        this.processor = processor;
    }
}
