/*
 * Test helper: a Promise that records how it settled, waited on with a latch since modules settle
 * on their own threads.
 */
package com.galverio;

import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Promise;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

final class TestPromise implements Promise {
    private final CountDownLatch done = new CountDownLatch(1);
    Object value;
    String code;

    public void resolve(Object v) { value = v; done.countDown(); }
    public void reject(String c, String m) { code = c; value = m; done.countDown(); }
    public void reject(String c, String m, Throwable t) { reject(c, m); }

    /** Makes the call and waits up to 20 s for it to settle. */
    static TestPromise of(Consumer<Promise> call) throws InterruptedException {
        TestPromise p = new TestPromise();
        call.accept(p);
        assertTrue(p.done.await(20, TimeUnit.SECONDS));
        return p;
    }
}
