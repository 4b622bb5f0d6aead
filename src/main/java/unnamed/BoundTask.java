/*
 * Processor work bound to one output surface. Action 11, the only one used, adds the output to
 * the processor's outputs.
 */
package unnamed;

public final class BoundTask implements Runnable {
    private final SurfaceProcessorImpl processor;
    private final SurfaceOutputHandle output;

    public BoundTask(SurfaceProcessorImpl processor, int action, SurfaceOutputHandle output) {
        this.processor = processor;
        this.output = output;
    }

    @Override
    public void run() {
        processor.outputs.add(output);
    }
}
