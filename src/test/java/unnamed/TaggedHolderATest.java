/*
 * Tests TaggedHolder, whose constructors take differently typed arguments, often with an integer
 * kind, and whose methods act on what was stored. The cases cover Galois-field and modular
 * polynomials, camera use-case attach state, a network fetch that copies a stream with progress,
 * an instrumented reference-counted cache, future callbacks chosen by kind, React lifecycle reset,
 * and native library lists with JSON string encoding. The test class implements FetchConsumer and
 * ProducerListener itself and logs every callback into the shared seen list, so each test checks
 * the exact order of calls. The primary and secondary fields are read directly to inspect what a
 * holder stores.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TaggedHolderATest implements FetchConsumer, ProducerListener {
    private final List<Object> seen = new ArrayList<>();

    @Test
    public void galoisPolynomials() {
        GaloisField gf = GaloisField.SHARED;
        // Coefficients are given highest degree first, and leading zeros are stripped, so this is
        // 3x + 1.
        TaggedHolder p = new TaggedHolder(gf, new int[]{0, 0, 3, 1});
        assertEquals(1, p.evaluate(0));
        // Field addition is XOR, so at 1 the value is 3 ^ 1 = 2, and at 2 it is 3·2 = 6, then 6 ^
        // 1 = 7.
        assertEquals(2, p.evaluate(1));
        assertEquals(7, p.evaluate(2));
        assertEquals("a^25x + 1", p.toString());
        // Adding 3x² + 2x + 3 to 3x + 1 gives 3x² + (2^3)x + (3^1) = 3x² + x + 2, and 2 prints as
        // a.
        assertEquals("a^25x^2 + x + a", p.addGf(new TaggedHolder(gf, new int[]{3, 2, 3})).toString());
        // Scaling by 0 returns the field's shared zero instance.
        assertSame(gf.zero, p.scale(0));
        // Scaling by 2 gives 3·2 = 6 and 1·2 = 2.
        assertArrayEquals(new int[]{6, 2}, (int[]) p.scale(2).secondary);
        assertThrows(IllegalArgumentException.class, () -> new TaggedHolder(gf, new int[0]));
        // An empty coefficient array and a mix of different fields are both rejected.
        assertThrows(IllegalArgumentException.class, () -> p.addGf(new TaggedHolder(new GaloisField(0x13, 16), new int[]{1})));
    }

    @Test
    public void modularPolynomials() {
        ModularField f = new ModularField(929);
        // (x + 2)(x + 3) = x² + 5x + 6, and at 2 this is 4 + 10 + 6 = 20.
        TaggedHolder product = new TaggedHolder(f, new int[]{1, 2}).multiply(new TaggedHolder(f, new int[]{1, 3}));
        assertEquals("x^2 + 5x + 6", product.toString());
        assertEquals(20, product.evaluate(2));
        assertEquals("3x^2 + 15x + 18", product.scaleModulus(3).toString());
        // The zero polynomial prints as an empty string.
        assertEquals("", product.subtract(product).toString());
        assertThrows(IllegalArgumentException.class, () -> product.add(new TaggedHolder(new ModularField(7), new int[]{1})));
        // Negation uses the field's modulus.
        ModularField f7 = new ModularField(7);
        // 3 − 1 = 2, and 4 − 6 = −2, which becomes 5 mod 7.
        assertArrayEquals(new int[]{2, 5}, (int[]) new TaggedHolder(f7, new int[]{3, 4}).subtract(new TaggedHolder(f7, new int[]{1, 6})).secondary);
    }

    @Test
    public void useCaseAttachState() {
        // Kind 28 stores a LinkedHashMap of entries in secondary, so iteration follows insertion
        // order.
        TaggedHolder state = new TaggedHolder("0", 28);
        Map<String, UseCaseEntry> entries = (LinkedHashMap) state.secondary;
        SessionSettings[] s = {new SessionSettings(), new SessionSettings(), new SessionSettings()};
        UseCaseSettings[] u = {new UseCaseSettings(), new UseCaseSettings(), new UseCaseSettings()};
        for(int i = 0; i < 3; i++) {
            entries.put("uc" + i, new UseCaseEntry(s[i], u[i], null, null));
        }
        entries.get("uc2").attached = true;
        entries.get("uc0").attached = true;
        // Active settings come out in insertion order, uc0 then uc2, not in the order they were
        // attached.
        assertEquals(Arrays.asList(s[0], s[2]), state.collectActiveUseCases().settings);
        assertEquals(Arrays.asList(u[0], u[2]), new ArrayList<>(state.getActiveUseCaseConfigs()));
        // The active use-case view cannot be modified.
        assertThrows(UnsupportedOperationException.class, () -> state.getActiveUseCases().clear());
        SessionSettings replaced = new SessionSettings();
        // Updating an existing key replaces its settings and keeps it attached, while a new key is
        // added detached.
        state.updateEntry("uc2", replaced, u[2], null, null);
        state.updateEntry("other", replaced, u[2], null, null);
        assertTrue(state.isUseCaseActive("uc2"));
        assertFalse(state.isUseCaseActive("other"));
        assertEquals(Arrays.asList(s[0], replaced), new ArrayList<>(state.getActiveUseCases()));
    }

    /**
     * Each consumer and listener callback appends a marker to seen so the order can be asserted.
     */
    @Override public void onNewResult(byte[] data, boolean last) { seen.add(last ? "final " + data.length : "part"); }
    @Override public void updateProgress(float progress) { seen.add(progress); }
    @Override public void fail(Exception error) { seen.add(error); }
    @Override public void cancel() { seen.add("cancel"); }
    @Override public void onProducerStopped(ProducerContextImpl c, String p) { seen.add("stopped"); }
    @Override public void onProducerFailed(ProducerContextImpl c, String p, Exception e, Map x) { seen.add("failed"); }
    @Override public void onProducerDone(ProducerContextImpl c, String p, boolean ok) { seen.add("done " + ok); }

    @Test
    public void networkFetchCopiesWithProgress() throws IOException {
        byte[] body = new byte[40000];
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // /chunked sends no length.
            x.sendResponseHeaders(200, x.getRequestURI().getPath().equals("/chunked") ? 0 : body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        MemoryChunkPool chunks = new MemoryChunkPool(1024, 65536);
        ProducerContextImpl context = new ProducerContextImpl(this);
        FetchState state = new FetchState(this, context);
        // Kind 30 joins the fetch state with a handler built from a byte pool, a chunk pool with a
        // byte counter, and a completion callback that logs "fetched".
        TaggedHolder fetch = new TaggedHolder(state, new NetworkFetchHandler(new SharedBytePool(),
                new TaggedHolder(chunks, new ByteCountSource()), s -> seen.add("fetched")), 30, false);
        try {
            for(String path : new String[]{"/", "/chunked"}) {
                seen.clear();
                HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + path).openConnection();
                fetch.copyStream(connection.getInputStream(), connection.getContentLength());
                int n = seen.size();
                // Each copy ends with the completion callback, then a successful producer done,
                // then the final 40000-byte result.
                assertEquals(Arrays.asList("fetched", "done true", "final 40000"), seen.subList(n - 3, n));
                assertEquals("part", seen.get(0));
                float last = (Float) seen.get(n - 4);
                // With a known length, the last progress is 40000/40000 = 1; without one it is 1 −
                // exp(−0.8) ≈ 0.551.
                assertEquals(path.equals("/") ? 1f : 1f - (float) Math.exp(-0.8), last, 1e-6f);
            }
        } finally {
            server.stop(0);
        }
        // The producer context records "default" under "network".
        assertEquals("default", context.extras.get("network"));
        seen.clear();
        IOException error = new IOException("reset");
        fetch.onNetworkFetchFailure(error);
        context.cancellation = fetch::onNetworkFetchStart;
        context.cancel();
        // A failure reports to the listener (failed, done false) before the consumer gets the
        // error, and cancel runs the start hook (stopped) before the consumer's cancel.
        assertEquals(Arrays.asList("failed", "done false", error, "stopped", "cancel"), seen);
    }

    @Test
    public void releaseCallbackAndInstrumentedCache() {
        ValueMatcher keysA = new ValueMatcher() {
            public boolean matches(Object key) { return ((String) key).startsWith("a"); }
            public Object get() { return 1; }
        };
        CacheStatsTracker stats = new CacheStatsTracker();
        // Kind 9 wraps the counting cache and counts hits, misses and puts in stats.
        KeyedCache cache = new TaggedHolder(new CountingCache(keysA), stats, 9, false);
        CloseableRef a1 = cache.put("a", new CloseableRef("A", seen::add));
        CloseableRef a2 = cache.get("a");
        assertNull(cache.get("x"));
        CloseableRef b = cache.put("b", new CloseableRef("B", seen::add));
        assertEquals(1, cache.count(keysA));
        a1.close();
        a2.close();
        // The put ref and the get ref are closed, but the value stays open while the cache still
        // holds the entry.
        assertTrue(seen.isEmpty());
        // A ref closed twice is caught: no client is left.
        assertThrows(IllegalStateException.class, a2::close);
        // Only one unused entry stays: the oldest, a, is evicted and its value closed.
        b.close();
        // Only A was closed: b's value is still cached.
        assertEquals(Arrays.asList("A"), seen);
        assertFalse(cache.contains(keysA));
        assertNull(cache.get("a"));
        // One hit for get("a") and two misses, get("x") and get("a") after eviction, with two
        // puts.
        assertEquals(Arrays.asList(1, 2, 2), Arrays.asList(stats.hits, stats.misses, stats.puts));
    }

    @Test
    public void futureCallbacksByKind() {
        SurfaceTexture texture = new SurfaceTexture(0);
        Surface surface = new Surface(texture);
        // The sink logs the result code and whether the result carries the same surface.
        ResultSink sink = r -> seen.add(r.code + " " + (r.surface == surface));
        TaggedHolder provided = new TaggedHolder(sink, surface, 1, false);
        provided.onSuccess(null);
        provided.onError(new RequestCancelledError());
        // Any other failure is logged; the surface still comes back as cancelled.
        provided.onError(new IOException());
        // Success reports code 0, and both kinds of error report code 1 with the surface.
        assertEquals(Arrays.asList("0 true", "1 true", "1 true"), seen);

        ResultCompleter completer = new ResultCompleter();
        SessionResult result = new SessionResult();
        // Kind 20 completes the completer with the stored result on success.
        new TaggedHolder(completer, result, 20, false).onSuccess(null);
        assertSame(result, completer.join());
        ProviderFuture provider = new ProviderFuture();
        new TaggedHolder(new ResultCompleter(), provider, 25, false).onError(new RequestCancelledError());
        // Kind 25 cancels the provider future on a cancellation error.
        assertTrue(provider.isCancelled());
        ResultCompleter other = new ResultCompleter();
        new TaggedHolder(other, provider, 25, false).onError(new IOException());
        // Any other error completes the completer normally, not exceptionally.
        assertTrue(other.isDone() && !other.isCompletedExceptionally());

        seen.clear();
        SurfaceProcessorImpl processor = new SurfaceProcessorImpl(Runnable::run);
        // Kind 24 hands each successful output to the processor while it is open.
        TaggedHolder node = new TaggedHolder(new DownstreamTarget(2), new ProcessorHolder(processor), 24, false);
        node.onSuccess((SurfaceOutputHandle) () -> seen.add("closed"));
        assertEquals(1, processor.outputs.size());
        processor.closed.set(true);
        // Once the processor is closed, a new output is closed instead of added.
        node.onSuccess((SurfaceOutputHandle) () -> seen.add("closed"));
        assertEquals(Arrays.asList("closed"), seen);
        // An error on this node does not throw.
        node.onError(new IOException());

        new TaggedHolder(surface, texture, 15, false).onSuccess(null);
        // Kind 15 releases the surface on success.
        assertFalse(surface.isValid());
        // An error is not accepted by kind 15 and throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new TaggedHolder(surface, texture, 15, false).onError(new IOException()));
    }

    @Test
    public void lifecycleResetBringsContextDown() {
        // The logger records only marker names.
        TaggedHolder lifecycle = new TaggedHolder(new MarkerLogger() {
            public void logMarker(String name, String tag) { seen.add(name); }
        });
        ReactContext context = new ReactContext(RuntimeEnvironment.getApplication()) {
            public void onHostPause() { seen.add("pause"); }
            public void onHostDestroy() { seen.add("destroy"); }
        };
        lifecycle.secondary = LifecycleState.RESUMED;
        // From RESUMED, a reset with context pauses and then destroys, and from BEFORE_RESUME it
        // only destroys. The six expected entries mean the null reset moves the state to
        // BEFORE_CREATE without calls, so the next reset logs nothing.
        lifecycle.resetLifecycle(null);
        lifecycle.resetLifecycle(context);
        lifecycle.secondary = LifecycleState.RESUMED;
        lifecycle.resetLifecycle(context);
        lifecycle.secondary = LifecycleState.BEFORE_RESUME;
        lifecycle.resetLifecycle(context);
        assertEquals(Arrays.asList("ReactContext.onHostPause()", "pause", "ReactContext.onHostDestroy()", "destroy",
                "ReactContext.onHostDestroy()", "destroy"), seen);
        assertSame(LifecycleState.BEFORE_CREATE, lifecycle.secondary);
    }

    @Test
    public void nativeLibListAndJsonNames() throws IOException {
        // The record is arch id 3, a 2-byte count of 2, then each name as a 2-byte length followed
        // by its bytes.
        byte[] record = {3, 0, 2, 0, 7, 'l', 'i', 'b', 'a', '.', 's', 'o', 0, 4, 'l', 'i', 'b', 'b'};
        TaggedHolder libs = TaggedHolder.readFromStream(new ByteArrayInputStream(record));
        assertEquals("x86_64", libs.primary);
        assertEquals(Arrays.asList("liba.so", "libb"), libs.secondary);
        // The message reads prefix, then id.
        record[0] = 9;
        // An unknown arch id is rejected with the id in the message.
        assertEquals("Unrecognized arch id: 9", assertThrows(IllegalArgumentException.class,
                () -> TaggedHolder.readFromStream(new ByteArrayInputStream(record))).getMessage());

        String[] names = {"id", "a\"b\n\u2028é"};
        TaggedHolder json = TaggedHolder.encodeJsonStrings(names);
        // The input array is copied, so a later change does not reach primary.
        names[0] = "changed";
        assertEquals(Arrays.asList("id", "a\"b\n\u2028é"), Arrays.asList((String[]) json.primary));
        List<String> encoded = new ArrayList<>();
        for(ByteSeq seq : (List<ByteSeq>) json.secondary) {
            encoded.add(new String(seq.data, StandardCharsets.UTF_8));
        }
        // Each encoded name escapes the quote, newline and U+2028, leaves é as is, and ends with a
        // closing quote but has no opening one.
        assertEquals(Arrays.asList("id\"", "a\\\"b\\n\\u2028é\""), encoded);
    }
}
