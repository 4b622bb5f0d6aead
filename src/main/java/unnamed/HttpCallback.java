/*
 * Receives the outcome of an HTTP call: the response once its headers are in, or the I/O error
 * that ended the call before any response.
 */
package unnamed;

import java.io.IOException;

public interface HttpCallback {
    void onOpenResponse(HttpCall call, HttpResponse response);

    void onFailureIO(HttpCall call, IOException error);
}
