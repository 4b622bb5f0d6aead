/*
 * Decodes a camera frame's luminance plane with zxing's MultiFormatReader, with the scanner's hints
 * mapped to zxing's by name. A frame with no code gives null.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class BarcodeReader {
    /**
     * Decode sets hints on this one shared reader, so decode is synchronized and ends every call
     * with reset.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    public BarcodeReader() {
    }

    public synchronized String decode(byte[] luminance, int width, int height, Map hints) {
        // Hint keys and the formats in a List value are mapped to zxing's enums by name, so an
        // unknown name makes valueOf throw; other values, such as a TRY_HARDER flag, pass through
        // unchanged.
        Map<com.google.zxing.DecodeHintType, Object> zxingHints = new EnumMap<>(com.google.zxing.DecodeHintType.class);
        for (Object entry : hints.entrySet()) {
            Object key = ((Map.Entry) entry).getKey();
            Object value = ((Map.Entry) entry).getValue();
            if (value instanceof List) {
                List<com.google.zxing.BarcodeFormat> formats = new ArrayList<>();
                for (Object format : (List) value) formats.add(com.google.zxing.BarcodeFormat.valueOf(((Enum) format).name()));
                value = formats;
            }
            zxingHints.put(com.google.zxing.DecodeHintType.valueOf(((Enum) key).name()), value);
        }
        // The crop is the whole frame, offset 0,0 with full width and height and no flip, so only
        // the first width*height bytes, the Y plane, are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), zxingHints).getText();
        } catch (ReaderException e) {
            // Not-found, checksum and format failures all extend ReaderException, so any frame
            // that does not decode gives null.
            return null;
        } finally {
            // Reset runs after success and failure alike, so the next frame starts without the
            // last call's state.
            reader.reset();
        }
    }
}
