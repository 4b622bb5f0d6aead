/*
 * The context of one request: its listener, the extras producers tag it with, and the handler that
 * cancel() runs.
 */
package unnamed;

import java.util.HashMap;

public final class ProducerContextImpl {
    public final ProducerListener listener;
    final HashMap<String, Object> extras = new HashMap<>();
    /** What cancel() runs; for a network fetch, the fetch holder's onNetworkFetchStart. */
    public Runnable cancellation;

    public ProducerContextImpl(ProducerListener listener) {
        this.listener = listener;
    }

    public void setExtra(String key, Object value) {
        extras.put(key, value);
    }

    public void cancel() {
        cancellation.run();
    }
}
