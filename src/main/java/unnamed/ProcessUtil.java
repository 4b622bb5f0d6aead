/*
 * Bounded wait on a child process and its termination, for commands that must not hang the caller.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class ProcessUtil {
    /** True when the process exited within ms milliseconds; false when it is still running. */
    public static boolean waitFor(Process process, long ms) throws InterruptedException {
        return process.waitFor(ms, TimeUnit.MILLISECONDS);
    }

    public static void destroy(Process process) {
        process.destroy();
    }
}
