/*
 * Test helper: a Promise that records its result; modules settle on their own threads.
 */
package com.galverio;

import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

final class TestPromise implements Promise {
    private final CountDownLatch done = new CountDownLatch(1);
    private Object result;

    public void resolve(Object v) { result = v; done.countDown(); }
    public void reject(String c, String m) { result = c; done.countDown(); }
    public void reject(String c, String m, Throwable t) { reject(c, m); }

    /** Makes the call and waits up to 20 s for the value or the reject code. */
    static Object get(Consumer<Promise> call) throws InterruptedException {
        TestPromise p = new TestPromise();
        call.accept(p);
        assertTrue(p.done.await(20, TimeUnit.SECONDS));
        return p.result;
    }

    /** get as text; maps and arrays give JSON. */
    static String text(Consumer<Promise> call) throws InterruptedException {
        return String.valueOf(get(call));
    }

    /** Module i as the app's package creates it. */
    static <T> T module(int i) {
        return (T) new GalverioPackage().createNativeModules(
                new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(i);
    }
}
