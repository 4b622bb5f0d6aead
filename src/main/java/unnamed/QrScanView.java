/*
 * Hosts a full-size TextureView for a camera preview and configures a decoder limited to QR codes,
 * and it can report a value to React Native as an "onQrResult" event. Attaching to a window sets
 * scanning and schedules work after six seconds. bindCamera chains the shared camera-provider
 * future into a bind step whose ScanCallback runs on the main thread. A preview request waits in
 * pendingConfig until the TextureView's SurfaceTexture exists. Detaching stops scanning, unbinds
 * and releases the preview surface.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class QrScanView extends FrameLayout {
    public static final int IDLE_VALUE = 0;
    /**
     * Unbound in stopScanning when non-null.
     */
    public CameraProviderCache cameraProvider;
    public final BarcodeReader decoder;
    public final ExecutorService executor;
    public String lastResult;
    public boolean scanning;
    public long bindSequence;
    public long lastResultTime;
    public boolean hasResult;
    public final Map hints;
    public final TextureView textureView;
    /**
     * Surface request waiting for the TextureView; cleared as soon as delivery is attempted.
     */
    public PreviewConfig pendingConfig;
    public Surface previewSurface;
    public ScanRunnable pendingBind;

    public QrScanView(ThemedContext context) { super(context);
        TextureListener textureListener = new TextureListener(this);
        TextureView textureView = new TextureView(context); textureView.setSurfaceTextureListener(textureListener);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textureView, lp);
        this.textureView = textureView;
        // A single worker thread, so tasks submitted to it run one at a time in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        this.decoder = new BarcodeReader();
        ValuePair[] pairs = new ValuePair[2];
        List formats = FormatUtil.formatsOf(BarcodeFormat.QR_CODE);
        pairs[0] = new ValuePair(DecodeHintType.POSSIBLE_FORMATS, formats);
        pairs[1] = new ValuePair(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Hints limit decoding to QR_CODE and turn on TRY_HARDER, which searches more thoroughly
        // at the cost of speed.
        this.hints = MapUtil.mapOf(pairs);
        // Queued on the view's UI-thread message queue rather than run inside the constructor.
        post(new ScanRunnable(this, 0)); }

    public final void bindCamera() {
        if (!this.scanning) {
            return;
        }
        // Each bind takes the next bindSequence value, which goes to ScanCallback along with this
        // view and the bind future.
        long seq = this.bindSequence + 1;
        this.bindSequence = seq;
        CameraProviderCache cache = CameraProviderCache.INSTANCE;
        Context context = getContext();
        InitFuture cameraProviderFuture;
        // The provider future is created once and shared
        synchronized (cache.lock) {
            cameraProviderFuture = cache.future;
            if (cameraProviderFuture == null) {
                CameraRuntime runtime = new CameraRuntime(context);
                cameraProviderFuture = FutureAdapter.create(new InitResolver(cache, 5, runtime));
                cache.future = cameraProviderFuture;
            }
        }
        ProviderFunction providerFunction = new ProviderFunction(2, context);
        FunctionAdapter functionAdapter = new FunctionAdapter(9, providerFunction);
        TaskExecutor analyzerExecutor = ExecutorsUtil.backgroundExecutor();
        // The bind step runs asynchronously on a background executor once the provider future
        // completes.
        ChainedFuture bindFuture = FutureTransforms.transformAsync(cameraProviderFuture, new FunctionWrapper(21, functionAdapter), analyzerExecutor);
        ScanCallback callback = new ScanCallback(seq, this, bindFuture);
        Context listenerContext = getContext();
        Executor mainExecutor;
        // API 28 and later use the context's main executor; older versions wrap a Handler on the
        // main looper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mainExecutor = ContextExecutors.mainExecutor(listenerContext);
        } else {
            Handler handler = new Handler(listenerContext.getMainLooper());
            mainExecutor = new HandlerExecutor(handler);
        }
        bindFuture.addListener(callback, mainExecutor);
    }

    public final void deliverPreviewSurface() {
        PreviewConfig config = this.pendingConfig;
        if (config == null) {
            return;
        }
        Size size = config.size;
        SurfaceTexture st = this.textureView.getSurfaceTexture();
        // With no SurfaceTexture yet, pendingConfig stays set so a later call can deliver it.
        if (st == null) {
            return;
        }
        // Cleared before the attempt, so a failure below is logged but not retried.
        this.pendingConfig = null;
        try {
            // The texture's buffers are sized to the requested resolution before a Surface is
            // built on it.
            st.setDefaultBufferSize(size.getWidth(), size.getHeight());
            Surface surface = new Surface(st);
            // Kept so stopScanning can release it.
            this.previewSurface = surface;
            Context context = getContext();
            Executor mainExecutor;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mainExecutor = ContextExecutors.mainExecutor(context);
            } else {
                Handler handler = new Handler(context.getMainLooper());
                mainExecutor = new HandlerExecutor(handler);
            }
            config.provideSurface(surface, mainExecutor, new SurfaceCallback(5));
            Log.d("QrScanView", "preview surface delivered " + size.getWidth() + "x" + size.getHeight());
        } catch (Exception e) {
            Log.w("QrScanView", "preview surface delivery failed", e);
        }
    }

    public final void emitResult(String value) {
        Context context = getContext();
        // Outside a React context, or with no emitter, the value is dropped without notice.
        ReactContext reactContext = context instanceof ReactContext ? (ReactContext) context : null;
        if (reactContext == null) {
            return;
        }
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        if (emitter == null) {
            return;
        }
        WritableMap event = Arguments.createMap();
        event.putString("value", value);
        emitter.emit("onQrResult", event);
    }

    public final void stopScanning() {
        // After the first call, repeat calls do nothing until scanning is set again.
        if (!this.scanning) {
            return;
        }
        this.scanning = false;
        removeCallbacks(this.pendingBind);
        // Unbind failures are swallowed so the state reset and surface release below still run.
        try {
            CameraProviderCache provider = this.cameraProvider;
            if (provider != null) {
                provider.unbind();
            }
        } catch (Exception e) {
        }
        // Clears result tracking so the next session starts with no previous value.
        this.lastResult = null;
        this.hasResult = false;
        this.lastResultTime = 0L;
        this.pendingConfig = null;
        Surface surface = this.previewSurface;
        if (surface != null) {
            surface.release();
        }
        this.previewSurface = null;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A repeat attach while scanning is already on posts nothing more.
        if (this.scanning) {
            return;
        }
        this.scanning = true;
        // Work starts six seconds after the view is attached.
        postDelayed(this.pendingBind = new ScanRunnable(this, 1), 6000L);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Scanning stops before the superclass handles the detach.
        stopScanning();
        super.onDetachedFromWindow();
    }
}
