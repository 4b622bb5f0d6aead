/*
 * Told how a producer ends: stopped (cancelled), failed, or done with or without success.
 */
package unnamed;

import java.util.Map;

public interface ProducerListener {
    void onProducerStopped(ProducerContextImpl context, String producer);

    void onProducerFailed(ProducerContextImpl context, String producer, Exception error, Map extras);

    void onProducerDone(ProducerContextImpl context, String producer, boolean success);
}
