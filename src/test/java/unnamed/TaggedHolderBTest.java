/*
 * Tests several roles of TaggedHolder, each chosen by the constructor arguments: finishing a
 * WebSocket opening handshake and negotiating permessage-deflate, building a CSS-style linear
 * gradient, marking glyphs with spans, calling a view manager's annotated setters by prop name,
 * refilling one shape params object, relaying state to ancestors and listeners, and installing one
 * shared editable factory on EditTexts. The WebSocket cases replay a scripted server byte stream
 * and inspect what the client wrote back. The gradient cases read the shader's private fields
 * through Robolectric reflection.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaggedHolderBTest {
    /**
     * Collects the open callback's and the relay listeners' output; JUnit makes a new instance per
     * test, so each test starts with it empty.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * Whatever the client wrote during the most recent open(); each call replaces it.
     */
    private ByteArrayOutputStream sent;

    // The server answers with a close frame, code 1000.
    private WebSocketSession open(int code, String... extensions) {
        // The callback records "open", so counting entries in seen counts handshakes that reached
        // the session's open callback.
        WebSocketSession session = new WebSocketSession((s, r) -> seen.add("open"));
        sent = new ByteArrayOutputStream();
        SocketStreams streams = new SocketStreams(new ByteArrayInputStream(new byte[]{(byte) 0x88, 2, 3, (byte) 0xe8}), sent);
        // Headers are a flat name/value array, and each extension value adds its own
        // sec-websocket-extensions pair, so two values give the header twice.
        List<String> headers = new ArrayList<>(Arrays.asList("Upgrade", "websocket"));
        for(String value : extensions) {
            headers.addAll(Arrays.asList("sec-websocket-extensions", value));
        }
        HttpRequest request = new HttpRequest(new HttpAddress("wss://u:p@example.test:8443/chat?t=1"));
        new TaggedHolder(session, request, 1, false).onOpenResponse(new HttpCall(),
                new HttpResponse(code, new HeaderList(headers.toArray(new String[0])), new ExchangeHandle(streams)));
        return session;
    }

    @Test
    public void webSocketOpenNegotiatesDeflate() {
        WebSocketSession ok = open(101, "permessage-deflate ; client_no_context_takeover; server_max_window_bits = \"10\" ");
        assertTrue(ok.extensions.perMessageDeflate && ok.extensions.clientNoContextTakeover && !ok.extensions.unknownValues);
        assertEquals(10, (int) ok.extensions.serverMaxWindowBits);
        // -1 means the client sent no close, which the empty output stream confirms.
        assertEquals(-1, ok.closeCode);
        assertEquals(0, sent.size());
        assertEquals("galverio-http WebSocket wss://example.test:8443/...", ok.name);
        // Read from the scripted input stream, whose payload bytes 3 and 0xe8 make 0x03e8 = 1000.
        assertEquals(1000, ok.receivedCloseCode);

        // Each case is one header list: window bits of 16, a client_max_window_bits value, a bits
        // parameter with no value, a second extension, the extension sent twice, and a value on
        // server_no_context_takeover.
        String[][] rejected = {{"permessage-deflate; server_max_window_bits=16"}, {"permessage-deflate; client_max_window_bits=12"},
                {"permessage-deflate; server_max_window_bits"}, {"permessage-deflate, x-other"}, {"permessage-deflate", "permessage-deflate"},
                {"permessage-deflate; server_no_context_takeover=1"}};
        for(String[] headers : rejected) {
            WebSocketSession closed = open(101, headers);
            // headers[0] serves as the assertion message, so a failure names its case.
            assertEquals(headers[0], 1010, closed.closeCode);
            byte[] frame = sent.toByteArray();
            assertEquals((byte) 0x88, frame[0]);
            // A client frame is masked: bytes 2 to 5 hold the key and bytes 6 and 7 the masked
            // code, so XOR with key bytes 0 and 1 recovers the code, high byte first.
            assertEquals(1010, ((frame[6] ^ frame[2]) & 0xff) << 8 | (frame[7] ^ frame[3]) & 0xff);
        }
        // One open for the accepted header plus six for the rejected ones gives 7, so the open
        // callback still runs before the 1010 close.
        assertEquals(7, seen.size());

        // A 200 status instead of 101 sets failure, and seen staying at 7 shows the open callback
        // was skipped.
        assertTrue(open(200).failure instanceof ProtocolException);
        assertEquals(7, seen.size());
    }

    private static LinearGradient gradient(GradientDirection direction, ColorStop... stops) {
        // Every shader is made for a 200 by 100 box.
        return (LinearGradient) new TaggedHolder(direction, new ArrayList<>(Arrays.asList(stops)), 3, false).createLinearGradient(200, 100);
    }

    /**
     * Returns the start and end points as x0, y0, x1, y1.
     */
    private static float[] points(LinearGradient shader) {
        float[] p = new float[4];
        for(int i = 0; i < 4; i++) {
            p[i] = ReflectionHelpers.getField(shader, new String[]{"mX0", "mY0", "mX1", "mY1"}[i]);
        }
        return p;
    }

    @Test
    public void linearGradientFollowsCss() {
        // The blue stop lies before the green one and is moved up to it; the hint takes the halfway color.
        LinearGradient shader = gradient(new AngleDirection(-270), new ColorStop(Color.RED, null), new ColorStop(null, 20f),
                new ColorStop(Color.GREEN, 150f), new ColorStop(Color.BLUE, 100f), new ColorStop(Color.WHITE, null));
        // -270 degrees comes out as a left-to-right line across the full 200 width.
        assertArrayEquals(new float[]{0, 0, 200, 0}, points(shader), 1e-3f);
        // Positions run over the 200 line: red defaults to 0, the hint at 20 gives 0.1, green at
        // 150 gives 0.75, blue at 100 is clamped up to 0.75, and white defaults to 1.
        assertArrayEquals(new float[]{0, 0.1f, 0.75f, 0.75f, 1}, ReflectionHelpers.getField(shader, "mPositions"), 1e-6f);
        long[] colors = ReflectionHelpers.getField(shader, "mColorLongs");
        // Index 1 is the color placed at the hint, halfway between red and green.
        assertEquals(0xff7f7f00, Color.toArgb(colors[1]));
        assertEquals(Color.BLUE, Color.toArgb(colors[3]));

        // Each corner's gradient runs toward it; to top right on 200x100 is CSS's 26.57 degrees.
        assertArrayEquals(new float[]{60, 130, 140, -30}, points(gradient(new CornerDirection(GradientCorner.TOP_RIGHT),
                new ColorStop(Color.RED, null), new ColorStop(Color.BLUE, null))), 1e-3f);
        // Each row gives the expected signs of x1 - x0 and y1 - y0, matched to
        // GradientCorner.values() by ordinal.
        int[][] signs = {{1, -1}, {1, 1}, {-1, -1}, {-1, 1}};
        for(GradientCorner corner : GradientCorner.values()) {
            float[] p = points(gradient(new CornerDirection(corner), new ColorStop(Color.RED, null), new ColorStop(Color.BLUE, null)));
            assertEquals(corner.name(), signs[corner.ordinal()][0], Math.signum(p[2] - p[0]), 0);
            assertEquals(corner.name(), signs[corner.ordinal()][1], Math.signum(p[3] - p[1]), 0);
        }
    }

    @Test
    public void glyphSpansMarkEachGlyph() {
        TaggedHolder spans = new TaggedHolder(6);
        // Flag 4 leaves the glyph unmarked and makes no wrapper.
        assertTrue(spans.applySpan("ab cd", 0, 2, new GlyphMetadata(4)));
        // Null, because applying only the flag-4 glyph made no wrapper.
        assertNull(spans.getSpannable());
        spans.applySpan("ab cd", 0, 2, new GlyphMetadata(1));
        spans.applySpan("ab cd", 3, 5, new GlyphMetadata(2));
        Spannable text = ((SpannableWrapper) spans.getSpannable()).spannable;
        GlyphSpan[] found = text.getSpans(0, 5, GlyphSpan.class);
        assertEquals(2, found.length);
        for(GlyphSpan span : found) {
            // The span with flags 1 covers "ab" at 0, and the other covers "cd" at 3.
            assertEquals(span.metadata.flags == 1 ? 0 : 3, text.getSpanStart(span));
            // Every glyph span must carry exactly this flags value.
            assertEquals(33, text.getSpanFlags(span));
        }
    }

    /**
     * A minimal view manager whose setters only log their arguments, so the order and conversion
     * of setProp calls can be checked.
     */
    public static class Manager extends SimpleViewManager<View> {
        final List<String> calls = new ArrayList<>();

        @Override
        public String getName() {
            return "Probe";
        }

        @Override
        protected View createViewInstance(ThemedContext context) {
            // setProp receives its view directly, so no instance is ever created here.
            return null;
        }

        @ReactProp(name = "size")
        public void setSize(View view, int size) {
            calls.add("size " + size);
        }

        @ReactProp(name = "label")
        public void setLabel(View view, String label) {
            calls.add("label " + label);
        }

        @ReactPropGroup(names = {"left", "right"})
        public void setEdge(View view, int index, float value) {
            // For a group, index is the position of the prop name in names, so "right" arrives as
            // 1.
            calls.add(index + " " + value);
        }
    }

    @Test
    public void reflectivePropsCallSetters() {
        Manager manager = new Manager();
        TaggedHolder props = new TaggedHolder(manager);
        View view = new View(RuntimeEnvironment.getApplication());
        // The double 12.0 reaches the int setter as 12.
        props.setProp(view, "size", 12.0);
        props.setProp(view, "label", null);
        props.setProp(view, "right", 2.5);
        // An unregistered name is ignored without throwing, as the list of three calls shows.
        props.setProp(view, "unknown", 1);
        assertEquals(Arrays.asList("size 12", "label null", "1 2.5"), manager.calls);
        // The registry from settersFor is what setProp reads, found once per class.
        assertSame(props.secondary, new TaggedHolder(new Manager()).secondary);
        JSApplicationIllegalArgumentException e = assertThrows(JSApplicationIllegalArgumentException.class,
                () -> props.setProp(view, "size", "big"));
        assertEquals("Error while updating property 'size' of a view managed by: Probe", e.getMessage());
    }

    @Test
    public void shapeRefillsOneParams() {
        ShapeValue value = new ShapeValue();
        TaggedHolder shape = new TaggedHolder(value);
        shape.buildShape(1, 2, "a", "b", 3, 4, 0.5f);
        // The second call returns the same ShapeValue and refills the params from the first call
        // instead of allocating new ones.
        assertSame(value, shape.buildShape(5, 6, "c", "d", 7, 8, 1));
        ShapeParams p = (ShapeParams) shape.primary;
        // The int arguments are stored as floats.
        assertEquals(Arrays.asList(5f, 6f, "c", "d", 7f, 8f, 1f), Arrays.asList(p.x, p.y, p.startValue, p.endValue, p.width, p.height, p.fraction));
    }

    @Test
    public void relayReachesAncestorsThenEveryListener() {
        // The child's ManagedNode is built on root, which makes root its ancestor.
        NodeManager root = new NodeManager(null, new NodeHost(new HostContext()));
        NodeManager child = new NodeManager(new ManagedNode(root), new NodeHost(new HostContext()));
        ((List) root.callbackRelay.primary).add((RelayListener) (s, p) -> seen.add("root " + s + p));
        for(String name : new String[]{"a ", "b "}) {
            ((List) child.callbackRelay.primary).add((RelayListener) (s, p) -> seen.add(name + s + p));
        }
        // Each relay reaches the root's listener first, with fromParent true, then the child's own
        // listeners in insertion order.
        child.callbackRelay.relayStateA(false);
        child.callbackRelay.relayStateT(false);
        // Every listener is called, with fromParent as given.
        assertEquals(Arrays.asList("root Atrue", "a Afalse", "b Afalse", "root Ttrue", "a Tfalse", "b Tfalse"), seen);
    }

    @Test
    public void editTextsShareOneFactory() {
        EditText first = new EditText(RuntimeEnvironment.getApplication());
        EditText second = new EditText(first.getContext());
        // Building a holder around an EditText installs the shared factory on it.
        new TaggedHolder(first);
        new TaggedHolder(second);
        Object factory = ReflectionHelpers.getField(first, "mEditableFactory");
        assertSame(WatcherEditableFactory.instance, factory);
        assertSame(factory, ReflectionHelpers.getField(second, "mEditableFactory"));
        // watcherClass is set once a factory has been installed.
        assertNotNull(WatcherEditableFactory.watcherClass);
        // Text typed through the installed factory is still stored and read back unchanged.
        second.setText("typed");
        assertEquals("typed", second.getText().toString());
    }
}
