/*
 * A decoded barcode: its text, raw bytes (null for the UPC/EAN readers), the zxing result points
 * where it was found, its format, and metadata that stays null until putMetadata adds some.
 */
package unnamed;

import com.google.zxing.ResultPoint;
import java.util.HashMap;
import java.util.Map;

public final class BarcodeResult {
    public final String text;
    public final byte[] rawBytes;
    public final ResultPoint[] resultPoints;
    public final BarcodeFormat format;
    public Map resultMetadata;

    public BarcodeResult(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
    }

    public void putMetadata(Map metadata) {
        if (this.resultMetadata == null) {
            this.resultMetadata = new HashMap();
        }
        this.resultMetadata.putAll(metadata);
    }
}
