/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The camera device. Each frame it captures is the image file that the QR_CAMERA_IMAGE system
 * property (or environment variable) names at that moment, as a luminance plane.
 */
public final class CameraRuntime {
    public final Context context;
    public int width;
    public int height;
    public byte[] luminance;

    public CameraRuntime(Context context) {
        this.context = context;
    }

    void open() throws IOException {
        capture();
    }

    void capture() throws IOException {
        String path = System.getProperty("QR_CAMERA_IMAGE", System.getenv("QR_CAMERA_IMAGE"));
        if (path == null) throw new IOException("no camera: QR_CAMERA_IMAGE is not set");
        BufferedImage image = ImageIO.read(new File(path));
        if (image == null) throw new IOException("no camera image in " + path);
        width = image.getWidth();
        height = image.getHeight();
        luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                luminance[y * width + x] = (byte) ((299 * (rgb >> 16 & 255) + 587 * (rgb >> 8 & 255) + 114 * (rgb & 255)) / 1000);
            }
        }
    }
}
