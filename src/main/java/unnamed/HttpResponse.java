/*
 * A response's status code and headers, plus the exchange it arrived on (null when none is
 * attached). Closing it completes that exchange.
 */
package unnamed;

import java.io.Closeable;

public final class HttpResponse implements Closeable {
    public final int code;
    public final HeaderList headers;
    public final ExchangeHandle exchange;

    public HttpResponse(int code, HeaderList headers, ExchangeHandle exchange) {
        this.code = code;
        this.headers = headers;
        this.exchange = exchange;
    }

    @Override
    public void close() {
        if(exchange != null) {
            exchange.bodyComplete(true, true, null);
        }
    }
}
