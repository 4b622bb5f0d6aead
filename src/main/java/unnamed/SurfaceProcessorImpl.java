/*
 * A surface processor: its work runs on its own executor and it draws to the output surfaces it
 * was given. Once closed, or when the executor refuses, work falls to the fallback instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SurfaceProcessorImpl {
    public final AtomicBoolean closed = new AtomicBoolean();
    final ArrayList<SurfaceOutputHandle> outputs = new ArrayList<>();
    private final Executor executor;

    public SurfaceProcessorImpl(Executor executor) {
        this.executor = executor;
    }

    public void submit(Runnable task, Runnable fallback) {
        if(closed.get()) {
            fallback.run();
            return;
        }
        try {
            executor.execute(task);
        }
        catch(RejectedExecutionException e) {
            fallback.run();
        }
    }
}
