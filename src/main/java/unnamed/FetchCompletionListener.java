/*
 * The network fetcher's hook for the end of reading, before the final result is handed on.
 */
package unnamed;

public interface FetchCompletionListener {
    void onFetchDone(FetchState state);
}
