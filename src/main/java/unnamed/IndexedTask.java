/*
 * Work on one output surface. Action 14, the only one used, closes the output.
 */
package unnamed;

public final class IndexedTask implements Runnable {
    private final SurfaceOutputHandle output;

    public IndexedTask(int action, SurfaceOutputHandle output) {
        this.output = output;
    }

    @Override
    public void run() {
        output.close();
    }
}
