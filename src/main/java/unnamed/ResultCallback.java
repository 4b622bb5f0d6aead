/*
 * Callback with one method for a successful result object and one for a failure Throwable.
 */
package unnamed;

public interface ResultCallback {
    void onError(Throwable error);

    void onSuccess(Object result);
}
