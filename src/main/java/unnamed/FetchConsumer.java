/*
 * Receives what a network fetch produces: partial and final bytes, progress, failure or cancel.
 */
package unnamed;

public interface FetchConsumer {
    void onNewResult(byte[] data, boolean last);

    void updateProgress(float progress);

    void fail(Exception error);

    void cancel();
}
