/*
 * What a network fetch works with: the pool of read buffers, the kind-14 TaggedHolder that makes
 * output streams, and the fetcher told when reading ends. It hands the bytes read so far to the
 * consumer.
 */
package unnamed;

public final class NetworkFetchHandler {
    public final SharedBytePool byteArrayPool;
    public final TaggedHolder streamFactory;
    public final FetchCompletionListener networkFetcher;

    public NetworkFetchHandler(SharedBytePool byteArrayPool, TaggedHolder streamFactory, FetchCompletionListener networkFetcher) {
        this.byteArrayPool = byteArrayPool;
        this.streamFactory = streamFactory;
        this.networkFetcher = networkFetcher;
    }

    public void handleIntermediateResult(PooledOutputStream output, FetchState state) {
        state.consumer.onNewResult(output.toByteArray(), false);
    }

    /** Reports success to the listener, then hands the whole body to the consumer. */
    public void handleFinalResult(PooledOutputStream output, FetchState state) {
        ProducerContextImpl context = state.context;
        context.listener.onProducerDone(context, "NetworkFetchProducer", true);
        context.setExtra("network", "default");
        state.consumer.onNewResult(output.toByteArray(), true);
    }
}
