/*
 * One network fetch in progress: the consumer waiting for its bytes and the producer context that
 * reports on it.
 */
package unnamed;

public final class FetchState {
    public final FetchConsumer consumer;
    public final ProducerContextImpl context;

    public FetchState(FetchConsumer consumer, ProducerContextImpl context) {
        this.consumer = consumer;
        this.context = context;
    }
}
