/*
 * Holds two untyped slots, primary and secondary, plus a fixed kind, and each method reads those
 * slots as the types its role needs. The roles are polynomial arithmetic over a GaloisField (XOR
 * addition) or a ModularField, per-camera use-case attachment state, a network fetch that copies a
 * stream with progress, cache and resource-release callbacks, WebSocket extension negotiation,
 * linear-gradient shaders, glyph spans, incremental charset decoding, reflective prop setting and
 * future callbacks. Constructors pick the kind and fill the slots. Methods that switch on kind
 * (evaluate, toString, onSuccess, onError and others) choose a branch from it, while the rest
 * simply cast the slots. A holder must therefore only receive calls that match the role its
 * constructor set up.
 */
package unnamed;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;

import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ViewManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * A method called on a holder built for another role fails at its first cast with
 * ClassCastException, because no method checks kind before casting. The only exceptions are
 * branches that switch on kind, which pick their own casts.
 */
public class TaggedHolder implements ReleaseCallback, KeyedCache, ViewPropertyDelegate, HttpCallback, ShaderSource, SpanCallback, ResultCallback {

    /**
     * Set once per instance. Some constructors hard-code it, for example 5 for the GaloisField
     * polynomial and 16 for the ModularField one, and the switch statements below choose behaviour
     * from it.
     */
    public final int kind;
    /**
     * The meaning depends on the role: the field for polynomials, the camera id for use-case
     * state, the gradient direction, the decoder, and so on. It is not final, because applySpan
     * fills it lazily.
     */
    public Object primary;
    /**
     * For polynomials this is the coefficient array with the highest degree first. decodeBuffer
     * and resetLifecycle overwrite it to carry state from one call to the next.
     */
    public Object secondary;

    /**
     * Only kinds 6, 10 and 11 get special slots here. Any other kind gets two parallel ArrayLists,
     * which addEntry appends to together.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch(kind) {
            // Kind 6 leaves both slots null.
            case 6:
                return;
            case 10:
                this.secondary = new HashMap<>();
                return;
            case 11:
                // A fresh ShapeParams with no value. buildShape would then return null from
                // unwrapValue until secondary is set.
                this.primary = new ShapeParams();
                this.secondary = null;
                return;
            default:
                this.primary = new ArrayList<>();
                this.secondary = new ArrayList<>();
                return;
        }
    }

    /**
     * Sends the call up to the parent's owner manager with fromParent set to true before reading
     * this node's own list. Each ancestor is therefore reached first, and the climb stops at a
     * manager whose parentNode is null.
     */
    public void relayStateA(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateA(true);
        }

        // A CopyOnWriteArrayList iterator walks a snapshot, so listeners added while this runs are
        // not visited.
        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('A', fromParent);
        }
    }

    /**
     * Uses the same parent-first climb as relayStateA, passing relayStateB up each ancestor's
     * callbackRelay.
     */
    public void relayStateB(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateB(true);
        }

        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('B', fromParent);
        }
    }

    /**
     * Uses the same parent-first climb, passing relayStateC through every ancestor before touching
     * the local list.
     */
    public void relayStateC(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateC(true);
        }

        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('C', fromParent);
        }
    }

    /**
     * Uses the same parent-first climb for relayStateD.
     */
    public void relayStateD(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateD(true);
        }

        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('D', fromParent);
        }
    }

    /**
     * Uses the same parent-first climb for relayStateE.
     */
    public void relayStateE(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateE(true);
        }

        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('E', fromParent);
        }
    }

    /**
     * Evaluates the polynomial at point. Kind 5 adds with XOR in the GaloisField; every other kind
     * adds with ModularField.add.
     */
    public int evaluate(int point) {
        int index = 0;
        int next = 1;
        switch(this.kind) {
            case 5: {
                int[] coefficients = (int[]) this.secondary;
                int result;
                // At 0 only the constant term is left, and getCoefficient(0) reads it from the
                // last array slot.
                if(point == 0) {
                    result = this.getCoefficient(0);
                }
                else if(point == 1) {
                    int length = coefficients.length;
                    result = 0;
                    for(; index < length; index++) {
                        result ^= coefficients[index];
                    }
                }
                else {
                    // Uses Horner's rule from the highest coefficient down. For example, {2,3} at
                    // point 4 gives multiply(4,2) XOR 3.
                    result = coefficients[0];
                    int length = coefficients.length;
                    for(; next < length; next++) {
                        result = ((GaloisField) this.primary).multiply(point, result) ^ coefficients[next];
                    }
                }

                return result;
            }
            default: {
                // ModularField branch of the same three cases.
                ModularField field = (ModularField) this.primary;
                int[] coefficients = (int[]) this.secondary;
                int result;
                if(point == 0) {
                    result = this.getCoefficient(0);
                }
                else if(point == 1) {
                    // At 1 the result is the field sum of all coefficients. For example, {2,3}
                    // gives add(add(0,2),3).
                    int length = coefficients.length;
                    result = 0;
                    for(; index < length; index++) {
                        result = field.add(result, coefficients[index]);
                    }
                }
                else {
                    // Horner's rule again. For example, {2,3} at 4 gives add(multiply(4,2),3),
                    // which is 11 if the field reduces modulo a larger number.
                    result = coefficients[0];
                    int length = coefficients.length;
                    for(; next < length; next++) {
                        result = field.add(field.multiply(point, result), coefficients[next]);
                    }
                }

                return result;
            }
        }
    }

    /**
     * Walks the use-case map in insertion order. For each attached entry it adds the session
     * settings to a new builder and records the name, then logs the names with the camera id held
     * in primary.
     */
    public SessionSettingsBuilder collectActiveUseCases() {
        String tag = "UseCaseAttachState";
        SessionSettingsBuilder builder = new SessionSettingsBuilder();
        ArrayList names = new ArrayList();
        // LinkedHashMap keeps the insertion order, so the builder receives settings in the order
        // the use cases were first added.
        for(Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.secondary).entrySet()) {
            UseCaseEntry value = (UseCaseEntry) entry.getValue();
            if(value.attached) {
                builder.add(value.sessionSettings);
                names.add((String) entry.getKey());
            }
        }

        StringBuilder message = new StringBuilder();
        message.append("All use case: ");
        message.append(names);
        message.append(" for camera: ");
        message.append((String) this.primary);
        Logs.debug(tag, message.toString());
        return builder;
    }

    /**
     * Returns the session settings of attached entries in map order. The list is fresh per call
     * and wrapped read-only.
     */
    public Collection getActiveUseCases() {
        ArrayList result = new ArrayList();
        for(Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.secondary).entrySet()) {
            if(((UseCaseEntry) entry.getValue()).attached) {
                result.add(((UseCaseEntry) entry.getValue()).sessionSettings);
            }
        }

        return Collections.unmodifiableCollection(result);
    }

    /**
     * Same walk as getActiveUseCases, but collects each attached entry's useCaseSettings instead.
     */
    public Collection getActiveUseCaseConfigs() {
        ArrayList result = new ArrayList();
        for(Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.secondary).entrySet()) {
            if(((UseCaseEntry) entry.getValue()).attached) {
                result.add(((UseCaseEntry) entry.getValue()).useCaseSettings);
            }
        }

        return Collections.unmodifiableCollection(result);
    }

    /**
     * Coefficients are stored highest degree first, so degree d sits at index length-1-d. For
     * example, in {5,0,7} degree 0 is 7 and degree 2 is 5.
     */
    public int getCoefficient(int degree) {
        return ((int[]) this.secondary)[ (((int[]) this.secondary).length - 1) - degree ];
    }

    /**
     * The degree is the array length minus one. The trimmed zero polynomial {0} therefore reports
     * degree 0.
     */
    public int getDegree() {
        return ((int[]) this.secondary).length - 1;
    }

    /**
     * Builds each value as a quoted, JSON-escaped UTF-8 byte sequence and pairs the strings with
     * those sequences in a kind-8 holder. A single ByteQueue is reused, and it is drained after
     * every value.
     */
    public static TaggedHolder encodeJsonStrings(String... values) {
        try {
            // Keeps the IOException handler reachable for the compiler.
            if(false) {
                throw (IOException) null;
            }
            ByteSeq[] encoded = new ByteSeq[values.length];
            ByteQueue buffer = new ByteQueue();
            for(int index = 0; index < values.length; ++index) {
                String value = values[index];
                // Per-character escapes for the ASCII range. A null entry means the character is
                // copied unchanged.
                String[] replacements = JsonEscaper.REPLACEMENT_CHARS;
                // The byte 34 is written before the escaped body and again after it.
                buffer.writeByteValue(34);
                int length = value.length();
                int last = 0;
                for(int position = 0; position < length; ++position) {
                    char current = value.charAt(position);
                    String replacement;
                    // Below 0x80 the table decides. U+2028 and U+2029 get fixed escapes, and every
                    // other non-ASCII character is copied as is.
                    if(current < '\u0080') {
                        replacement = replacements[current];
                        if(replacement == null) {
                            continue;
                        }
                    }
                    else if(current == '\u2028') {
                        replacement = "\\u2028";
                    }
                    else if(current != '\u2029') {
                        continue;
                    }
                    else {
                        replacement = "\\u2029";
                    }

                    // Unescaped runs are flushed as one range. For example, in a"b only "a" is
                    // written before the escape for the quote, and last then moves past it.
                    if(last < position) {
                        buffer.writeUtf8Range(last, position, value);
                    }

                    buffer.writeUtf8(replacement);
                    last = position + 1;
                }

                // Copies any tail after the final escape. If no character needed escaping, this
                // writes the whole string.
                if(last < length) {
                    buffer.writeUtf8Range(last, length, value);
                }

                buffer.writeByteValue(34);
                // One byte is consumed with readByte before the remaining buffer.size bytes are
                // taken as this value's sequence. This leaves the queue empty for the next value.
                buffer.readByte();
                encoded[index] = buffer.readByteSeq(buffer.size);
            }

            // The input array is cloned, so later changes to the caller's array do not reach the
            // stored strings.
            return new TaggedHolder(values.clone(), ByteSeqOptions.of(encoded), 8, false);
        }
        catch(IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads a big-endian record: one architecture byte, an unsigned 16-bit count, and then that
     * many entries, each an unsigned 16-bit length followed by that many UTF-8 bytes. It returns a
     * kind-13 holder built from the resulting ABI and names.
     */
    public static TaggedHolder readFromStream(InputStream stream) throws IOException {
        DataInputStream input = new DataInputStream(stream);
        byte archId = input.readByte();
        String abi;
        // Ids 1 to 4 map to arm64-v8a, armeabi-v7a, x86_64 and x86 in that order. Any other id
        // goes to ErrorSupport.raiseWithMessage with the id in the text.
        if(archId != 1) {
            if(archId != 2) {
                if(archId != 3) {
                    if(archId != 4) {
                        ErrorSupport.raiseWithMessage(TextUtil.appendTo(archId, "Unrecognized arch id: "));
                        return null;
                    }
                    abi = "x86";
                }
                else {
                    abi = "x86_64";
                }
            }
            else {
                abi = "armeabi-v7a";
            }
        }
        else {
            abi = "arm64-v8a";
        }

        // Masking with 0xffff reads the short as unsigned, so a stored 0xFFFF means 65535 entries,
        // not -1.
        int count = input.readShort() & 0xffff;
        ArrayList names = new ArrayList<>();
        for(int index = 0; index < count; index++) {
            byte[] bytes = new byte[input.readShort() & 0xffff];
            // readFully throws EOFException if the stream ends before the declared length.
            input.readFully(bytes);
            names.add(new String(bytes, StandardCharsets.UTF_8));
        }

        return new TaggedHolder(abi, names);
    }

    /**
     * Ignores params and returns the ShapeValue in secondary.
     */
    public Object unwrapValue(ShapeParams params) {
        return (ShapeValue) this.secondary;
    }

    /**
     * Overwrites the single ShapeParams held in primary on every call, with no new object. Anyone
     * keeping a reference to it sees only the latest values.
     */
    public Object buildShape(float x, float y, Object startValue, Object endValue, float width, float height, float fraction) {
        ShapeParams params = (ShapeParams) this.primary;
        params.x = x;
        params.y = y;
        params.startValue = startValue;
        params.endValue = endValue;
        params.width = width;
        params.height = height;
        params.fraction = fraction;
        return this.unwrapValue(params);
    }

    /**
     * Names never added count as inactive rather than raising.
     */
    public boolean isUseCaseActive(String name) {
        LinkedHashMap entries = (LinkedHashMap) this.secondary;
        if(!entries.containsKey(name)) {
            return false;
        }

        return ((UseCaseEntry) entries.get(name)).attached;
    }

    /**
     * Checks only the leading coefficient. This is sufficient because the field-and-coefficients
     * constructors trim leading zeros, which leaves {0} as the only form whose first entry is 0.
     */
    public boolean isZero() {
        return ((int[]) this.secondary)[0] == 0;
    }

    /**
     * Stores both slots as given, with no trimming. An array that still has leading zeros would
     * make isZero and getDegree reflect the untrimmed form.
     */
    public TaggedHolder(Object primary, Object secondary, int kind, boolean unused) {
        super();
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 27 pairs the executor with an empty ArrayDeque.
     */
    public TaggedHolder(ExecutorService executor) {
        super();
        this.kind = 27;
        this.primary = executor;
        this.secondary = new ArrayDeque<>();
    }

    /**
     * Kind 22 starts in LifecycleState.BEFORE_CREATE. resetLifecycle reads that state and returns
     * to it.
     */
    public TaggedHolder(MarkerLogger logger) {
        super();
        this.kind = 22;
        this.primary = logger;
        this.secondary = LifecycleState.BEFORE_CREATE;
    }

    /**
     * Kind 14 keeps the MemoryChunkPool in primary, and copyStream reads it there when it acts as
     * the stream factory.
     */
    public TaggedHolder(MemoryChunkPool pool, ByteCountSource source) {
        super();
        this.kind = 14;
        this.primary = pool;
        this.secondary = source;
    }

    /**
     * Kind 21 keeps the decoder in primary. Secondary stays null, which decodeBuffer treats as
     * having no pending bytes.
     */
    public TaggedHolder(Charset charset) {
        super();
        this.kind = 21;
        this.primary = charset.newDecoder();
    }

    /**
     * Kind 16 polynomial over a ModularField. An empty array is rejected, and leading zeros are
     * stripped so the first coefficient is nonzero unless the polynomial is zero.
     */
    public TaggedHolder(ModularField field, int[] coefficients) {
        super();
        this.kind = 16;
        if(coefficients.length == 0) {
            ErrorSupport.raise();
            throw null;
        }

        this.primary = field;
        int length = coefficients.length;
        int firstNonZero = 1;
        // Trims only when there is more than one coefficient and the first is 0. For example,
        // {0,0,5,7} has firstNonZero 2 and becomes {5,7}.
        if(length > 1 && coefficients[0] == 0) {
            for(; firstNonZero < length && coefficients[firstNonZero] == 0; ++firstNonZero) {
            }

            // All zeros, such as {0,0,0}, collapses to {0}, the single form isZero recognises.
            if(firstNonZero == length) {
                this.secondary = new int[]{0};
            }
            else {
                int trimmedLength = length - firstNonZero;
                int[] trimmed = new int[trimmedLength];
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmedLength);
                this.secondary = trimmed;
            }
        }
        else {
            // An already-trimmed array is kept as the same reference, not copied.
            this.secondary = coefficients;
        }
    }

    /**
     * Argument order is secondary, kind, primary, which differs from the four-argument
     * constructor.
     */
    public TaggedHolder(Object secondary, int kind, Object primary) {
        super();
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 13 wraps the library list read-only. The wrapper is a view, so the given ArrayList is
     * still reachable through the caller's reference.
     */
    public TaggedHolder(String abi, ArrayList libraries) {
        super();
        this.kind = 13;
        this.primary = abi;
        this.secondary = Collections.unmodifiableList(libraries);
    }

    /**
     * Brings the context down from the stored state. Ordinal 2 gets onHostPause and then
     * onHostDestroy, and ordinal 1 gets only onHostDestroy, each logged first. Any other ordinal,
     * or a null context, calls nothing, yet the state is reset either way.
     */
    public void resetLifecycle(ReactContext context) {
        MarkerLogger logger = (MarkerLogger) this.primary;
        if(context != null) {
            int ordinal = ((LifecycleState) this.secondary).ordinal();
            if(ordinal != 1) {
                if(ordinal == 2) {
                    logger.logMarker("ReactContext.onHostPause()", null);
                    context.onHostPause();
                    logger.logMarker("ReactContext.onHostDestroy()", null);
                    context.onHostDestroy();
                }
            }
            else {
                logger.logMarker("ReactContext.onHostDestroy()", null);
                context.onHostDestroy();
            }
        }

        // The reset also happens when context is null, so a later call sees BEFORE_CREATE.
        this.secondary = LifecycleState.BEFORE_CREATE;
    }

    /**
     * Kind 11 starts with an empty ShapeParams that buildShape fills on each call.
     */
    public TaggedHolder(ShapeValue value) {
        super();
        this.kind = 11;
        this.primary = new ShapeParams();
        this.secondary = value;
    }

    /**
     * Kind 5 polynomial over a GaloisField. It uses the same empty check and leading-zero trimming
     * as the ModularField constructor.
     */
    public TaggedHolder(GaloisField field, int[] coefficients) {
        super();
        this.kind = 5;
        if(coefficients.length != 0) {
            this.primary = field;
            int length = coefficients.length;
            if(length > 1 && coefficients[0] == 0) {
                int firstNonZero = 1;
                for(; firstNonZero < length && coefficients[firstNonZero] == 0; ++firstNonZero) {
                }

                // An all-zero input such as {0,0} becomes {0}.
                if(firstNonZero == length) {
                    this.secondary = new int[]{0};
                    return;
                }

                // For example, {0,3,1} has firstNonZero 1 and is stored as {3,1}.
                int[] trimmed = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
                this.secondary = trimmed;
                return;
            }

            this.secondary = coefficients;
            return;
        }

        ErrorSupport.raise();
        throw null;
    }

    /**
     * Kind 28 keeps the camera id and an empty ordered map of use-case entries. Any other kind
     * looks up the shared quirk and binds the id in an IdBoundValue.
     */
    public TaggedHolder(String cameraId, int kind) {
        super();
        this.kind = kind;
        switch(this.kind) {
            case 28: {
                this.primary = cameraId;
                this.secondary = new LinkedHashMap();
                break;
            }
            default: {
                this.primary = QuirkLookup.shared.find(ExtraSupportedOutputSizeQuirk.class);
                this.secondary = new IdBoundValue(14, cameraId);
                break;
            }
        }
    }

    /**
     * Kind 4 relay node: an empty listener list plus the owning NodeManager, which the relayState
     * methods climb through.
     */
    public TaggedHolder(NodeManager manager) {
        super();
        this.kind = 4;
        this.primary = new CopyOnWriteArrayList();
        this.secondary = manager;
    }

    /**
     * Kind 29: prop setters are fetched per ViewManager class, so managers of the same class share
     * one lookup source.
     */
    public TaggedHolder(ViewManager manager) {
        super();
        this.kind = 29;
        this.primary = manager;
        this.secondary = PropSetterCache.settersFor(manager.getClass());
    }

    /**
     * Kind 2 attaches a watcher to the EditText and installs the shared editable factory. The
     * factory is created at most once under WatcherEditableFactory.LOCK.
     */
    public TaggedHolder(EditText text) {
        super();
        this.kind = 2;
        this.primary = text;
        EditWatcher watcher = new EditWatcher(text);
        this.secondary = watcher;
        // The watcher is registered before the factory is set, so it is already listening when the
        // factory starts producing editables.
        text.addTextChangedListener(watcher);
        // Double-checked creation: the outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both saw null from creating two factories.
        if(WatcherEditableFactory.instance == null) {
            synchronized(WatcherEditableFactory.LOCK) {
                if(WatcherEditableFactory.instance == null) {
                    WatcherEditableFactory factory = new WatcherEditableFactory();
                    try {
                        // Passing false loads the class without initialising it.
                        WatcherEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                WatcherEditableFactory.class.getClassLoader());
                    }
                    catch(Throwable e) {
                        // The watcher class is optional; the factory works without it.
                    }
                    WatcherEditableFactory.instance = factory;
                }
            }
        }

        // Every EditText set up this way receives the same factory instance.
        text.setEditableFactory(WatcherEditableFactory.instance);
    }

    /**
     * Multiplies each GaloisField coefficient by scalar. A scalar of 0 returns the field's shared
     * zero, and 1 returns this very instance, not a copy.
     */
    public TaggedHolder scale(int scalar) {
        int[] coefficients = (int[]) this.secondary;
        GaloisField field = (GaloisField) this.primary;
        if(scalar == 0) {
            return field.zero;
        } else if(scalar == 1) {
            return this;
        }

        int coefficientCount = coefficients.length;
        int[] product = new int[coefficientCount];

        for (int i = 0; i < coefficientCount; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        // The result passes through the trimming constructor, so a product whose leading
        // coefficient became 0 gets trimmed.
        return new TaggedHolder(field, product);
    }

    /**
     * Reports the producer as stopped to the context listener and then cancels the consumer, in
     * that order.
     */
    public void onNetworkFetchStart() {
        FetchState state = (FetchState) this.primary;
        ProducerContextImpl context = state.context;
        context.listener.onProducerStopped(context, "NetworkFetchProducer");
        state.consumer.cancel();
    }

    /**
     * Reports failure and then completion with false, tags the extra, and only then fails the
     * consumer, so listeners see the outcome before the consumer does.
     */
    public void onNetworkFetchFailure(Exception error) {
        FetchState state = (FetchState) this.primary;
        ProducerContextImpl context = state.context;
        context.listener.onProducerFailed(context, "NetworkFetchProducer", error, null);
        context.listener.onProducerDone(context, "NetworkFetchProducer", false);
        context.setExtra("network", "default");
        state.consumer.fail(error);
    }

    /**
     * Copies the response into a pooled output stream. After each chunk it hands the partial
     * output to the handler and reports progress, then signals fetch done and hands over the final
     * output.
     */
    public void copyStream(InputStream input, int contentLength) throws IOException {
        TraceHelper.isTracing();
        NetworkFetchHandler handler = (NetworkFetchHandler) this.secondary;
        FetchState state = (FetchState) this.primary;
        BytePool pool = handler.byteArrayPool;
        TaggedHolder streamFactory = handler.streamFactory;
        PooledOutputStream output;
        // A known length sizes the output exactly. Otherwise the stream starts at the pool's
        // smallest bucket size.
        if(contentLength > 0) {
            output = new PooledOutputStream(((MemoryChunkPool) streamFactory.primary), contentLength);
        }
        else {
            MemoryChunkPool chunkPool = (MemoryChunkPool) streamFactory.primary;
            output = new PooledOutputStream(chunkPool, chunkPool.bucketSizes[0]);
        }

        // The read buffer is borrowed from the pool with a request of 0x4000, which is 16384
        // bytes, and is returned in the finally block.
        byte[] buffer = (byte[]) pool.get(0x4000);
        try {
            while(true) {
                int read = input.read(buffer);
                // Only a negative read count means end of stream. A zero-length read loops again
                // without writing.
                if(read < 0) {
                    break;
                }

                if(read <= 0) {
                    continue;
                }

                output.write(buffer, 0, read);
                // An intermediate result is offered after every non-empty chunk, so consumers may
                // see many partial updates.
                handler.handleIntermediateResult(output, state);
                int written = output.count;
                // Without a known length, progress approaches 1 asymptotically.
                float progress = contentLength > 0 ? ((float) written) / contentLength : 1f - ((float) Math.exp(-written / 50000.0));
                // With a known length the progress is written/contentLength, for example
                // 25000/100000 = 0.25. With no length, 50000 bytes gives 1 - e^-1, about 0.632,
                // and the value never reaches 1.
                state.consumer.updateProgress(progress);
            }

            handler.networkFetcher.onFetchDone(state);
            // onFetchDone runs before the final result is handled.
            handler.handleFinalResult(output, state);
        }
        finally {
            // Runs on success or failure, so the pooled buffer is released and the output is
            // closed even when read or write throws.
            pool.release(buffer);
            output.close();
        }

        TraceHelper.isTracing();
    }

    /**
     * Multiplies two polynomials over the same ModularField by convolution. A zero on either side
     * returns the field's zero.
     */
    public TaggedHolder multiply(TaggedHolder other) {
        ModularField field = (ModularField) this.primary;
        if(!field.equals(other.primary)) {
            Aborts.abortWithMessage("ModulusPolys do not have same ModulusGF field");
            return null;
        }

        if(this.isZero() || other.isZero()) {
            return field.zero;
        }

        int[] coefficients = (int[]) this.secondary;
        int length = coefficients.length;
        int[] otherCoefficients = (int[]) other.secondary;
        int otherLength = otherCoefficients.length;
        // The product needs m+n-1 slots. For example, (x+2)(x+3) as {1,2} and {1,3} gives {1,
        // add(3,2), 6} = {1,5,6}.
        int[] product = new int[length + otherLength - 1];
        for(int i = 0; i < length; ++i) {
            int coefficient = coefficients[i];
            for(int j = 0; j < otherLength; ++j) {
                // Index i+j is where the terms from slots i and j land, and each is accumulated
                // with field addition.
                int target = i + j;
                product[target] = field.add(product[target], field.multiply(coefficient, otherCoefficients[j]));
            }
        }

        return new TaggedHolder(field, product);
    }

    /**
     * Subtraction is carried out as adding the additive inverse of each of other's coefficients.
     */
    public TaggedHolder subtract(TaggedHolder other) {
        if(!this.primary.equals(other.primary)) {
            Aborts.abortWithMessage("ModulusPolys do not have same ModulusGF field");
            return null;
        }

        if(other.isZero()) {
            // Returns this itself, not a copy, when nothing is subtracted.
            return this;
        }

        int[] coefficients = (int[]) other.secondary;
        int length = coefficients.length;
        int[] negated = new int[length];
        for(int i = 0; i < length; ++i) {
            // Additive inverse modulo the field's modulus.
            negated[i] = (((ModularField) other.primary).modulus - coefficients[i]) % ((ModularField) other.primary).modulus;
        }

        // The negated polynomial is built through the trimming constructor before the add.
        return this.add(new TaggedHolder(((ModularField) other.primary), negated));
    }

    /**
     * ModularField counterpart of scale. It has the same shortcuts: 0 returns the shared zero and
     * 1 returns this.
     */
    public TaggedHolder scaleModulus(int scalar) {
        int[] coefficients = (int[]) this.secondary;
        ModularField field = (ModularField) this.primary;
        if(scalar == 0) {
            return field.zero;
        } else if(scalar == 1) {
            return this;
        }

        int coefficientCount = coefficients.length;
        int[] product = new int[coefficientCount];

        for (int i = 0; i < coefficientCount; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new TaggedHolder(field, product);
    }

    /**
     * Replaces the settings of an existing use case but keeps its attached and active flags.
     * Unknown names are ignored, so this never adds an entry.
     */
    public void updateEntry(String name, SessionSettings sessionSettings, UseCaseSettings useCaseSettings, StreamSpecInfo streamSpec, List captureTypes) {
        LinkedHashMap entries = (LinkedHashMap) this.secondary;
        if(!entries.containsKey(name)) {
            return;
        }

        UseCaseEntry entry = new UseCaseEntry(sessionSettings, useCaseSettings, streamSpec, captureTypes);
        UseCaseEntry previous = (UseCaseEntry) entries.get(name);
        entry.attached = previous.attached;
        entry.active = previous.active;
        // put on an existing key keeps the entry's original position in the LinkedHashMap.
        entries.put(name, entry);
    }

    /**
     * Null until applySpan has created a wrapper.
     */
    @Override
    public Object getSpannable() {
        return this.primary;
    }

    /**
     * Drops one client from the cache entry. When it is not orphaned and has no clients left, the
     * entry is parked for reuse. The resulting reference is then closed outside the cache lock,
     * followed by a refresh of parameters and eviction.
     */
    @Override
    public void releaseResource(Object resource) {
        CountingCache cache = (CountingCache) this.secondary;
        CacheEntry entry = (CacheEntry) this.primary;
        CloseableRef reference;
        synchronized(cache) {
            synchronized(cache) {
                // A count already at zero fails the check, which catches a release with no
                // matching acquire.
                Checks.verify(entry.clientCount > 0);
                entry.clientCount--;
            }

            synchronized(cache) {
                // Orphaned entries are never put back for reuse, even at zero clients.
                if(!entry.orphan && entry.clientCount == 0) {
                    cache.reusableEntries.store(entry.key, entry);
                }
            }

            reference = cache.releaseReference(entry);
        }

        // Closing happens after the monitor is released, so close work does not run while the
        // cache is locked.
        CloseableRef.closeSafely(reference);
        cache.updateParams();
        cache.evictIfNeeded();
    }

    /**
     * Checks the upgrade response and obtains streams. It then parses every
     * Sec-WebSocket-Extensions header for permessage-deflate parameters, stores them on the
     * session, closes with code 1010 when the result is unacceptable, and finally starts the
     * session's streams and reader.
     */
    @Override
    public void onOpenResponse(HttpCall call, HttpResponse response) {
        ExchangeHandle exchange = response.exchange;
        SocketStreams streams;
        try {
            ((WebSocketSession) this.primary).checkUpgradeSuccess(response, exchange);
            streams = exchange.newWebSocketStreams();
        }
        catch(IOException e) {
            // On upgrade failure the exchange, if any, is marked complete before the session is
            // failed and the response closed.
            if(exchange != null) {
                exchange.bodyComplete(true, true, null);
            }

            ((WebSocketSession) this.primary).failWebSocket(e, response);
            NetUtil.closeQuietly(response);
            return;
        }

        HeaderList headers = response.headers;
        int size = headers.size();
        boolean perMessageDeflate = false;
        boolean clientNoContextTakeover = false;
        boolean serverNoContextTakeover = false;
        boolean unexpectedValues = false;
        Integer clientMaxWindowBits = null;
        Integer serverMaxWindowBits = null;
        // Any number of extension headers may appear, and all of them feed the same flags, so a
        // repeat across headers is caught as a duplicate too.
        for(int i = 0; i < size; i++) {
            if(TextMatch.sameIgnoringCase(headers.name(i), "Sec-WebSocket-Extensions")) {
                String header = headers.value(i);
                int pos = 0;
                while(pos < header.length()) {
                    // extensionEnd bounds one comma-separated extension, and extensionTokenEnd
                    // stops at its first semicolon, so the token is the extension name alone.
                    int extensionEnd = NetUtil.delimiterOffsetDefault(header, ',', pos, 0, 4);
                    int extensionTokenEnd = NetUtil.delimiterOffset(header, ';', pos, extensionEnd);
                    int tokenStart = NetUtil.skipLeadingWhitespace(pos, extensionTokenEnd, header);
                    String extensionToken = header.substring(tokenStart, NetUtil.skipTrailingWhitespace(tokenStart, extensionTokenEnd, header));
                    // Moves past the semicolon so the parameter loop starts at the first
                    // parameter.
                    pos = extensionTokenEnd + 1;
                    if(extensionToken.equalsIgnoreCase("permessage-deflate")) {
                        // A second permessage-deflate offer is recorded as unexpected but still
                        // parsed.
                        if(perMessageDeflate) {
                            unexpectedValues = true;
                        }

                        // Each semicolon-separated parameter is split at '=', and both sides are
                        // trimmed of whitespace.
                        while(pos < extensionEnd) {
                            int parameterEnd = NetUtil.delimiterOffset(header, ';', pos, extensionEnd);
                            int equalsIndex = NetUtil.delimiterOffset(header, '=', pos, parameterEnd);
                            int nameStart = NetUtil.skipLeadingWhitespace(pos, equalsIndex, header);
                            String parameterName = header.substring(nameStart, NetUtil.skipTrailingWhitespace(nameStart, equalsIndex, header));
                            String parameterValue;
                            if(equalsIndex < parameterEnd) {
                                equalsIndex++;
                                int valueStart = NetUtil.skipLeadingWhitespace(equalsIndex, parameterEnd, header);
                                parameterValue = header.substring(valueStart, NetUtil.skipTrailingWhitespace(valueStart, parameterEnd, header));
                                // Strips one pair of surrounding double quotes. For example, "10"
                                // with quotes becomes 10, and a lone quote character is left as is
                                // because the length must be at least 2.
                                if(parameterValue.length() >= 2 && TextMatch.startsWith(parameterValue, "\"", false) && parameterValue.endsWith("\"")) {
                                    parameterValue = parameterValue.substring(1, parameterValue.length() - 1);
                                }
                            }
                            else {
                                parameterValue = null;
                            }

                            pos = parameterEnd + 1;
                            if(parameterName.equalsIgnoreCase("client_max_window_bits")) {
                                if(clientMaxWindowBits != null) {
                                    unexpectedValues = true;
                                }

                                // A missing or non-numeric value leaves this null, so control
                                // falls through to the unexpected flag below. Only a parsed number
                                // skips it.
                                if(parameterValue != null) {
                                    clientMaxWindowBits = NumberParsing.parseIntOrNull(parameterValue);
                                }
                                else {
                                    clientMaxWindowBits = null;
                                }

                                if(clientMaxWindowBits != null) {
                                    continue;
                                }
                            }
                            else {
                                if(parameterName.equalsIgnoreCase("client_no_context_takeover")) {
                                    if(clientNoContextTakeover) {
                                        unexpectedValues = true;
                                    }

                                    // The no_context_takeover flags must appear without a value.
                                    // Giving one marks the header unexpected.
                                    unexpectedValues = parameterValue != null ? true : unexpectedValues;
                                    clientNoContextTakeover = true;
                                    continue;
                                }

                                if(parameterName.equalsIgnoreCase("server_max_window_bits")) {
                                    if(serverMaxWindowBits != null) {
                                        unexpectedValues = true;
                                    }

                                    if(parameterValue != null) {
                                        serverMaxWindowBits = NumberParsing.parseIntOrNull(parameterValue);
                                    }
                                    else {
                                        serverMaxWindowBits = null;
                                    }

                                    if(serverMaxWindowBits != null) {
                                        continue;
                                    }
                                }
                                else if(parameterName.equalsIgnoreCase("server_no_context_takeover")) {
                                    if(serverNoContextTakeover) {
                                        unexpectedValues = true;
                                    }

                                    unexpectedValues = parameterValue != null ? true : unexpectedValues;
                                    serverNoContextTakeover = true;
                                    continue;
                                }
                            }

                            // Reached for unknown parameter names and for window-bits parameters
                            // without a usable number.
                            unexpectedValues = true;
                        }

                        perMessageDeflate = true;
                    }
                    else {
                        // Any extension other than permessage-deflate marks the response
                        // unexpected.
                        unexpectedValues = true;
                    }
                }
            }
        }

        // The parsed parameters are stored on the session even when they are about to be rejected.
        DeflateParams extensions = new DeflateParams(perMessageDeflate, clientMaxWindowBits, clientNoContextTakeover, serverMaxWindowBits, serverNoContextTakeover, unexpectedValues);
        ((WebSocketSession) this.primary).extensions = extensions;
        validate: {
            // Acceptance needs no unexpected values and no client_max_window_bits, plus either no
            // server_max_window_bits or one from 8 to 15. For example, 10 passes, while 16 or any
            // client bits closes the socket.
            if(!unexpectedValues && clientMaxWindowBits == null) {
                if(serverMaxWindowBits == null) {
                    break validate;
                }

                int windowBits = serverMaxWindowBits;
                if(8 <= windowBits && 15 >= windowBits) {
                    break validate;
                }
            }

            // The queue is cleared and the close is issued while holding the session's monitor.
            synchronized(this.primary) {
                ((WebSocketSession) this.primary).messageQueue.clear();
                ((WebSocketSession) this.primary).close(1010, "unexpected Sec-WebSocket-Extensions in response header");
            }
        }

        try {
            // Execution continues here after a rejection as well. The stream name combines the
            // client name with the redacted request URL.
            String streamName = NetUtil.CLIENT_NAME + " WebSocket " + ((HttpRequest) this.secondary).url.redacted();
            ((WebSocketSession) this.primary).initStreams(streamName, streams);
            WebSocketSession session = (WebSocketSession) this.primary;
            session.listener.onOpen(session, response);
            ((WebSocketSession) this.primary).loopReader();
            return;
        }
        catch(Exception e) {
            ((WebSocketSession) this.primary).failWebSocket(e, null);
            return;
        }
    }

    /**
     * A transport failure before any response fails the session with no response attached.
     */
    @Override
    public void onFailureIO(HttpCall call, IOException error) {
        ((WebSocketSession) this.primary).failWebSocket(error, null);
    }

    /**
     * Completion handler whose action depends on kind. Only kind 24 uses the result value; the
     * other kinds act on what they stored.
     */
    @Override
    public void onSuccess(Object result) {
        switch(this.kind) {
            // Releases the Surface before its SurfaceTexture.
            case 15: {
                ((Surface) this.primary).release();
                ((SurfaceTexture) this.secondary).release();
                return;
            }
            case 20: {
                ((ResultCompleter) this.primary).complete((SessionResult) this.secondary);
                return;
            }
            case 24: {
                SurfaceOutputHandle output = (SurfaceOutputHandle) result;
                SurfaceProcessorImpl processor = ((ProcessorHolder) this.secondary).processor;
                // If the processor is already closed, the output is closed at once rather than
                // submitted.
                if(processor.closed.get()) {
                    output.close();
                    return;
                }
                else {
                    BoundTask task = new BoundTask(processor, 11, output);
                    processor.submit(task, new IndexedTask(14, output));
                    return;
                }
            }
            case 25: {
                // complete(null) must report success, and Logs.checkState receives that outcome.
                Logs.checkState(null, ((ResultCompleter) this.primary).complete(null));
                return;
            }
            default: {
                // Any other kind reports result code 0 with the stored surface to the sink.
                Surface surface = (Surface) this.secondary;
                ((ResultSink) this.primary).accept(new SurfaceResult(0, surface));
                return;
            }
        }
    }

    /**
     * Delegates to the wrapped cache in primary without recording stats.
     */
    @Override
    public int count(ValueMatcher filter) {
        return ((KeyedCache) this.primary).count(filter);
    }

    /**
     * Delegates the lookup and then records a miss for a null result or a hit otherwise, so every
     * get is counted once.
     */
    @Override
    public CloseableRef get(Object key) {
        CloseableRef reference = ((KeyedCache) this.primary).get(key);
        CacheStatsTracker tracker = (CacheStatsTracker) this.secondary;
        if(reference == null) {
            tracker.onMiss(key);
        }
        else {
            tracker.onHit(key);
        }

        return reference;
    }

    /**
     * The put is recorded before delegating, so it is counted even if the delegate throws.
     */
    @Override
    public CloseableRef put(Object key, CloseableRef reference) {
        ((CacheStatsTracker) this.secondary).onPut(key);
        return ((KeyedCache) this.primary).put(key, reference);
    }

    /**
     * Commands are accepted and ignored.
     */
    @Override
    public void handleCommand(View view, String commandName, ReadableArray args) {
        // No commands are handled by this delegate.
    }

    @Override
    public void handleCommandFor(ManagedView view, String commandName, ReadableArray args) {
        handleCommand(view, commandName, args);
    }

    /**
     * Looks up a setter for the prop name and invokes it reflectively on the ViewManager. Unknown
     * names are silently ignored.
     */
    @Override
    public void setProp(View view, String name, Object value) {
        PropSetterRegistry registry = (PropSetterRegistry) this.secondary;
        ViewManager manager = (ViewManager) this.primary;
        PropSetter setter = (PropSetter) registry.setters.get(name);
        if(setter != null) {
            String propName = setter.propName;
            try {
                Context context = view.getContext();
                Object converted = setter.convertValue(value, context);
                Integer index = setter.index;
                Method method = setter.setterMethod;
                // A null index selects the two-argument form, (view, value). Otherwise the index
                // is passed between the view and the value.
                if(index == null) {
                    method.invoke(manager, view, converted);
                    return;
                }

                method.invoke(manager, view, index, converted);
                return;
            }
            catch(Throwable e) {
                AppLog.logError(ViewManager.class, "Error while updating prop " + propName, e);
                throw new JSApplicationIllegalArgumentException("Error while updating property \'" + propName + "\' of a view managed by: " + manager.getName(), e);
            }
        }
    }

    /**
     * Turns the direction into an angle in degrees. It then finds start and end points across a
     * width by height box, resolves the color stops against that length, and builds a clamped
     * LinearGradient.
     */
    @Override
    public Shader createLinearGradient(float width, float height) {
        GradientDirection direction = (GradientDirection) this.primary;
        double angle;
        // Only AngleDirection and CornerDirection are handled. Anything else goes to abortNoMatch.
        if(direction instanceof AngleDirection) {
            angle = ((AngleDirection) direction).degrees;
        }
        else {
            if(!(direction instanceof CornerDirection)) {
                Aborts.abortNoMatch();
                return null;
            }

            GradientCorner corner = ((CornerDirection) direction).corner;
            double w = width;
            double h = height;
            int ordinal = corner.ordinal();
            // Corner ordinals 0 to 3 get angles from the box's aspect. For example, 200 by 100
            // with ordinal 0 gives 90 - atan(2) in degrees, about 26.57.
            if(ordinal != 0) {
                if(ordinal != 1) {
                    if(ordinal != 2) {
                        if(ordinal != 3) {
                            Aborts.abortNoMatch();
                            return null;
                        }
                        angle = Math.toDegrees(Math.atan(h / w)) + 180.0;
                    }
                    else {
                        angle = Math.toDegrees(Math.atan(w / h)) + 270.0;
                    }
                }
                else {
                    angle = Math.toDegrees(Math.atan(w / h)) + 90.0;
                }
            }
            else {
                angle = 90.0 - Math.toDegrees(Math.atan(w / h));
            }
        }

        // Java's % keeps the sign, so -30 stays -30 and is then raised to 330. This leaves every
        // angle in [0, 360).
        double normalized = angle % 360.0;
        if(normalized < 0.0) {
            normalized += 360.0;
        }

        ValuePair points;
        // Exact multiples of 90 use fixed edge points. 0 runs from the bottom to the top, 90 from
        // left to right, 180 from top to bottom, and 270 from right to left.
        if(normalized == 0.0) {
            points = new ValuePair(new float[]{0.0F, height}, new float[]{0.0F, 0.0F});
        }
        else if(normalized == 90.0) {
            points = new ValuePair(new float[]{0.0F, 0.0F}, new float[]{width, 0.0F});
        }
        else if(normalized == 180.0) {
            points = new ValuePair(new float[]{0.0F, 0.0F}, new float[]{0.0F, height});
        }
        else if(normalized == 270.0) {
            points = new ValuePair(new float[]{width, 0.0F}, new float[]{0.0F, 0.0F});
        }
        else {
            // Project the matching corner onto the gradient line through the center.
            float slope = (float) Math.tan(Math.toRadians(90.0 - normalized));
            // Works in center-relative coordinates with y pointing up. The corner chosen by
            // quadrant is projected onto the gradient line, so the gradient exactly reaches that
            // corner.
            float perpendicularSlope = -1.0F / slope;
            float halfHeight = height / 2.0F;
            float halfWidth = width / 2.0F;
            float[] corner;
            // The first quadrant uses the top-right corner. Each further 90 degrees moves on to
            // the next corner clockwise.
            if(normalized < 90.0) {
                corner = new float[]{halfWidth, halfHeight};
            }
            else if(normalized < 180.0) {
                corner = new float[]{halfWidth, -halfHeight};
            }
            else if(normalized < 270.0) {
                corner = new float[]{-halfWidth, -halfHeight};
            }
            else {
                corner = new float[]{-halfWidth, halfHeight};
            }

            // For a 100 by 100 box at 45 degrees, slope is 1, perpendicularSlope is -1 and the
            // corner is (50,50). intercept is 100 and offsetX is 100/2 = 50. offsetY is 50, giving
            // start (0,100) and end (100,0).
            float intercept = corner[1] - corner[0] * perpendicularSlope;
            float offsetX = intercept / (slope - perpendicularSlope);
            float offsetY = perpendicularSlope * offsetX + intercept;
            // Subtracting offsetY from halfHeight flips back to the canvas's downward y axis.
            float[] end = {halfWidth + offsetX, halfHeight - offsetY};
            float[] start = {halfWidth - offsetX, halfHeight + offsetY};
            points = new ValuePair(start, end);
        }

        float[] start = (float[]) points.first;
        float[] end = (float[]) points.second;
        float dx = end[0] - start[0];
        float dy = end[1] - start[1];
        // For the 45-degree example above the length is sqrt(100^2 + 100^2), about 141.4, and the
        // stops are resolved against it.
        float gradientLength = (float) Math.sqrt(dy * dy + dx * dx);
        ArrayList stops = ColorStops.resolve((ArrayList) this.secondary, gradientLength);
        int[] colors = new int[stops.size()];
        float[] positions = new float[stops.size()];
        int size = stops.size();
        int index = 0;
        int position = 0;
        while(position < size) {
            Object item = stops.get(position);
            position++;
            int nextIndex = index + 1;
            // Guards the running index against int overflow before it is used.
            if(index < 0) {
                ListChecks.indexOverflow();
                throw null;
            }

            ColorStop stop = (ColorStop) item;
            Integer color = stop.color;
            Float offset = stop.position;
            // A stop missing a color or position leaves its slot at the arrays' default 0, with no
            // shift of later stops.
            if((color != null) && (offset != null)) {
                colors[index] = color;
                positions[index] = offset;
            }

            index = nextIndex;
        }

        // CLAMP extends the end colors beyond the start and end points.
        return new LinearGradient(start[0], start[1], end[0], end[1], colors, positions, Shader.TileMode.CLAMP);
    }

    /**
     * Adds two ModularField polynomials, aligning their constant terms. A zero operand returns the
     * other one unchanged and uncopied.
     */
    public TaggedHolder add(TaggedHolder other) {
        ModularField field = (ModularField) this.primary;
        if(!field.equals(other.primary)) {
            Aborts.abortWithMessage("ModulusPolys do not have same ModulusGF field");
            return null;
        }

        if(this.isZero()) {
            return other;
        }

        if(other.isZero()) {
            return this;
        }

        int[] larger = (int[]) this.secondary;
        int[] smaller = (int[]) other.secondary;
        // Ensures larger is the longer array. On equal lengths the swap is harmless.
        if(larger.length <= smaller.length) {
            int[] swap = smaller;
            smaller = larger;
            larger = swap;
        }

        int[] sum = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;

        // The leading lengthDiff coefficients have no partner and are copied as they are. For
        // example, {1,2,3}+{4,5} gives {1, add(4,2), add(5,3)}.
        System.arraycopy(larger, 0, sum, 0, lengthDiff);

        for(int i = lengthDiff; i < larger.length; ++i) {
            sum[i] = field.add(smaller[i - lengthDiff], larger[i]);
        }

        return new TaggedHolder(field, sum);
    }

    @Override
    public boolean contains(ValueMatcher matcher) {
        return ((KeyedCache) this.primary).contains(matcher);
    }

    @Override
    public boolean applySpan(CharSequence text, int start, int end, GlyphMetadata metadata) {
        if((metadata.flags & 4) > 0) {
            return true;
        }

        if(this.primary == null) {
            this.primary = new SpannableWrapper(text instanceof Spannable ? (Spannable) text : new SpannableString(text));
        }

        ((SpannableWrapper) this.primary).setSpan(new GlyphSpan(metadata), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    public void addEntry(int[] values, String label) {
        ((ArrayList) this.primary).add(values);
        ((ArrayList) this.secondary).add(label);
    }

    /**
     * GaloisField version of add, where coefficient addition is XOR. For example, {1,2,3} plus
     * {4,5} gives {1, 4^2, 5^3} = {1,6,6}.
     */
    public TaggedHolder addGf(TaggedHolder other) {
        GaloisField field = (GaloisField) this.primary;
        if(!field.equals(other.primary)) {
            Aborts.abortWithMessage("GenericGFPolys do not have same GenericGF field");
            return null;
        }

        if(this.isZero()) {
            return other;
        }

        if(other.isZero()) {
            return this;
        }

        int[] larger = (int[]) this.secondary;
        int[] smaller = (int[]) other.secondary;
        if(larger.length <= smaller.length) {
            int[] swap = smaller;
            smaller = larger;
            larger = swap;
        }

        int[] sum = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;

        System.arraycopy(larger, 0, sum, 0, lengthDiff);

        for(int i = lengthDiff; i < larger.length; ++i) {
            sum[i] = smaller[i - lengthDiff] ^ larger[i];
        }

        return new TaggedHolder(field, sum);
    }

    /**
     * Decodes bytes into text, first prepending any bytes left over from the previous call. It
     * stores the new leftover in secondary, so a character split across calls is decoded once its
     * bytes are complete.
     */
    public String decodeBuffer(int length, byte[] bytes) {
        byte[] pending = (byte[]) this.secondary;
        // Leftover bytes from the last call go in front of the new data, and length grows to
        // include them.
        if(pending != null) {
            byte[] joined = new byte[pending.length + length];
            System.arraycopy(pending, 0, joined, 0, pending.length);
            System.arraycopy(bytes, 0, joined, pending.length, length);
            length += pending.length;
            bytes = joined;
        }

        // A decoder from charset.newDecoder() reports malformed input by throwing, which is what
        // drives the retry loop.
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, length);
        byte[] remainder = null;
        boolean decoded = false;
        int skipped = 0;
        CharBuffer chars = null;
        // Drop up to three trailing bytes of an incomplete character and keep them for the next call.
        while(!decoded && skipped < 4) {
            try {
                chars = ((CharsetDecoder) this.primary).decode(buffer);
                decoded = true;
            }
            catch(CharacterCodingException e) {
                skipped++;
                buffer = ByteBuffer.wrap(bytes, 0, length - skipped);
            }
        }

        // For example, if the input ends with two bytes of a three-byte UTF-8 character, decoding
        // succeeds at skipped 2 and those two bytes become the remainder.
        if(decoded && skipped > 0) {
            remainder = new byte[skipped];
            System.arraycopy(bytes, length - skipped, remainder, 0, skipped);
        }

        // Also runs when all four attempts fail, so the pending bytes are dropped in that case.
        this.secondary = remainder;
        String text = "";
        if(!decoded) {
            AppLog.logWarning("ReactNative", "failed to decode string from byte array");
            return "";
        }

        if(chars != null) {
            // Only the decoded length of the backing array is used.
            text = new String(chars.array(), 0, chars.length());
        }

        return text;
    }

    /**
     * Uses the same parent-first climb as relayStateA, for relayStateP.
     */
    public void relayStateP(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateP(true);
        }

        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('P', fromParent);
        }
    }

    /**
     * Uses the same parent-first climb for relayStateT. It also reads the manager's host context
     * before climbing.
     */
    public void relayStateT(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        HostContext hostContext = manager.host.hostContext;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateT(true);
        }

        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('T', fromParent);
        }
    }

    /**
     * Kinds 5 and 16 print the polynomial from the highest degree down and skip zero terms. Kind 5
     * shows coefficients as powers of a, kind 16 prints them as numbers, and every other kind uses
     * Object.toString.
     */
    @Override
    public String toString() {
        switch(this.kind) {
            case 5: {
                String text;
                if(isZero()) {
                    text = "0";
                }
                else {
                    // Capacity is only an estimate of eight characters per degree. The builder
                    // grows as needed.
                    StringBuilder builder = new StringBuilder(getDegree() * 8);
                    for(int degree = getDegree(); degree >= 0; degree--) {
                        int coefficient = getCoefficient(degree);
                        if(coefficient != 0) {
                            if(coefficient < 0) {
                                if(degree == getDegree()) {
                                    builder.append("-");
                                }
                                else {
                                    builder.append(" - ");
                                }
                                coefficient = -coefficient;
                            }
                            else if(builder.length() > 0) {
                                builder.append(" + ");
                            }

                            // The coefficient is written unless it is 1 on a non-constant term. So
                            // {1,0,3} in kind 16 prints x^2 + 3.
                            if(degree == 0 || coefficient != 1) {
                                GaloisField field = (GaloisField) this.primary;
                                if(coefficient == 0) {
                                    ErrorSupport.raise();
                                    return null;
                                }

                                // logTable gives the exponent of a for this coefficient. Exponent
                                // 0 prints 1, exponent 1 prints a, and n prints a^n.
                                int power = field.logTable[coefficient];
                                if(power == 0) {
                                    builder.append('1');
                                }
                                else if(power == 1) {
                                    builder.append('a');
                                }
                                else {
                                    builder.append("a^");
                                    builder.append(power);
                                }
                            }

                            if(degree != 0) {
                                if(degree == 1) {
                                    builder.append('x');
                                }
                                else {
                                    builder.append("x^");
                                    builder.append(degree);
                                }
                            }
                        }
                    }
                    text = builder.toString();
                }
                return text;
            }
            // Unlike kind 5 there is no zero shortcut, so the zero polynomial {0} prints an empty
            // string.
            case 16: {
                StringBuilder builder = new StringBuilder(getDegree() * 8);
                for(int degree = getDegree(); degree >= 0; degree--) {
                    int coefficient = getCoefficient(degree);
                    if(coefficient != 0) {
                        if(coefficient < 0) {
                            builder.append(" - ");
                            coefficient = -coefficient;
                        }
                        else if(builder.length() > 0) {
                            builder.append(" + ");
                        }

                        if(degree == 0 || coefficient != 1) {
                            builder.append(coefficient);
                        }

                        if(degree != 0) {
                            if(degree == 1) {
                                builder.append('x');
                            }
                            else {
                                builder.append("x^");
                                builder.append(degree);
                            }
                        }
                    }
                }
                return builder.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Uses the same parent-first climb for relayStateU.
     */
    public void relayStateU(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateU(true);
        }

        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('U', fromParent);
        }
    }

    /**
     * Uses the same parent-first climb for relayStateV.
     */
    public void relayStateV(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateV(true);
        }

        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('V', fromParent);
        }
    }

    /**
     * Uses the same parent-first climb for relayStateW.
     */
    public void relayStateW(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateW(true);
        }

        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('W', fromParent);
        }
    }

    /**
     * Uses the same parent-first climb for relayStateX.
     */
    public void relayStateX(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateX(true);
        }

        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('X', fromParent);
        }
    }

    /**
     * Uses the same parent-first climb for relayStateY, after reading the host context as
     * relayStateT does.
     */
    public void relayStateY(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        HostContext hostContext = manager.host.hostContext;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateY(true);
        }

        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('Y', fromParent);
        }
    }

    /**
     * Uses the same parent-first climb for relayStateZ.
     */
    public void relayStateZ(boolean fromParent) {
        Iterator iterator;
        NodeManager manager = (NodeManager) this.secondary;
        ManagedNode parentNode = manager.parentNode;
        if(parentNode != null) {
            parentNode.getOwnerManager().callbackRelay.relayStateZ(true);
        }

        iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        while(iterator.hasNext()) {
            RelayListener listener = (RelayListener) iterator.next();
            if(listener == null) {
                throw null;
            }

            listener.onRelayState('Z', fromParent);
        }
    }

    /**
     * Failure handler whose action depends on kind and mirrors onSuccess for the same stored
     * objects.
     */
    @Override
    public void onError(Throwable error) {
        switch(this.kind) {
            // Kind 15 treats any failure as impossible and throws IllegalStateException wrapping
            // the cause.
            case 15: {
                throw new IllegalStateException("Future should never fail. Did it get completed by GC?", error);
            }
            case 20: {
                ((ResultCompleter) this.primary).completeExceptionally(error);
                return;
            }
            case 24: {
                int target = ((DownstreamTarget) this.primary).targetKind;
                // Target kind 2 with a cancellation is logged at debug level. Every other failure
                // is a warning that names the target.
                if((target == 2) && (error instanceof CancellationException)) {
                    Logs.debug("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.");
                }
                else {
                    Logs.warn("SurfaceProcessorNode",
                            "Downstream node failed to provide Surface. Target: ".concat(TargetNames.describe(target)), error);
                }
                return;
            }
            // A cancellation cancels the stored provider future without interrupting. Any other
            // error still completes the completer with null.
            case 25: {
                if(error instanceof RequestCancelledError) {
                    Logs.checkState(null, ((ProviderFuture) this.secondary).cancel(false));
                }
                else {
                    Logs.checkState(null, ((ResultCompleter) this.primary).complete(null));
                }
                return;
            }
            default: {
                boolean cancelled = error instanceof RequestCancelledError;
                StringBuilder message = new StringBuilder();
                message.append("Camera surface session should only fail with request cancellation. Instead failed due to:\n");
                message.append(error);
                // The checkState message is built eagerly even when the error is a cancellation.
                // Result code 1 is then reported with the stored surface either way.
                Logs.checkState(message.toString(), cancelled);
                ResultSink sink = (ResultSink) this.primary;
                Surface surface = (Surface) this.secondary;
                sink.accept(new SurfaceResult(1, surface));
                return;
            }
        }
    }
}
