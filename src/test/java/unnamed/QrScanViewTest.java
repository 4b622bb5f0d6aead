/*
 * Drives the QR scanner view inside MainActivity with a PNG frame whose path is set in the
 * QR_CAMERA_IMAGE system property. It collects the events the view sends through a registered
 * RCTDeviceEventEmitter. scan() renders a 240×240 QR image, or a blank one for null, mounts a new
 * view and pumps the main looper until an event arrives or the polling runs out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.galverio.MainActivity;
import com.galverio.QrScanViewManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QrScanViewTest {
    /**
     * A thread-safe list of "name data" strings captured from the emitter.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** Shows the scanner in MainActivity with the camera pointed at the text's QR code (none if null). */
    private QrScanView scan(String text) throws Exception {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // Set modules are drawn black and unset ones white, and an empty BitMatrix gives an
        // all-white frame.
        BitMatrix code = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
        }
        File file = File.createTempFile("frame", ".png");
        ImageIO.write(image, "png", file);
        System.setProperty("QR_CAMERA_IMAGE", file.getPath());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        // Each emitted event is recorded as its name, a space and its data.
        context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> events.add(name + " " + data));
        QrScanView view = new QrScanViewManager().createView(1, new ThemedContext(context, activity));
        activity.setContentView(view);
        // Advances the main looper by 6 seconds of clock time before polling.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Polls up to 30 × 100 ms for the first event.
        for (int i = 0; i < 30 && events.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The extra 500 ms gives any repeated emission time to show up before the list is checked.
        Thread.sleep(500);
        return view;
    }

    @Test
    public void emitsEachScannedCodeOnce() throws Exception {
        QrScanView view = scan("https://example.org/one");
        // The JSON data escapes each slash as \/.
        assertEquals(List.of("onQrResult {\"value\":\"https:\\/\\/example.org\\/one\"}"), events);
        // The first view is stopped before a second view scans a different code.
        view.stopScanning();
        events.clear();
        scan("second code");
        assertEquals(List.of("onQrResult {\"value\":\"second code\"}"), events);
    }

    @Test
    public void frameWithoutCodeEmitsNothing() throws Exception {
        QrScanView view = scan(null);
        // The camera provider is set even when the frame holds no code.
        assertNotNull(view.cameraProvider);
        assertEquals(List.of(), events);
    }
}
