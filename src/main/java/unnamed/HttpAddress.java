/*
 * An absolute http, https, ws or wss URL. redacted keeps only the scheme, host and port, so it
 * is safe to show in logs and thread names.
 */
package unnamed;

import java.net.URI;

public final class HttpAddress {
    private final URI uri;

    public HttpAddress(String url) {
        this.uri = URI.create(url);
    }

    /** For example, wss://user:pw@example.test:8443/chat?t=1 gives wss://example.test:8443/... */
    public String redacted() {
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "") + "/...";
    }
}
