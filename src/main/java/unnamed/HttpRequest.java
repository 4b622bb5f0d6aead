/*
 * The request that opened a call; only its URL is read.
 */
package unnamed;

public final class HttpRequest {
    public final HttpAddress url;

    public HttpRequest(HttpAddress url) {
        this.url = url;
    }
}
