package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.UPCAWriter;
import org.junit.Test;

public class UpcEanReaderTest {
    // A row of modules from zxing's writer with ten white pixels either side.
    private static BitRow row(boolean[] code) {
        BitArray bits = new BitArray(code.length + 20);
        for (int i = 0; i < code.length; i++) {
            if (code[i]) {
                bits.set(i + 10);
            }
        }
        return new BitRow(bits);
    }

    private static BitRow ean13(String text) {
        return row(new EAN13Writer().encode(text));
    }

    @Test
    public void decodesUpcAAndEan13Rows() throws Exception {
        UpcEanReader ean = new UpcEanReader(0);
        for (String text : new String[]{"4006381333931", "5901234123457"}) {
            BarcodeResult result = ean.decodeRow(3, ean13(text), null);
            assertEquals(text, result.text);
            assertEquals(BarcodeFormat.EAN_13, result.format);
        }
        BarcodeResult result = ean.decodeRow(3, ean13("9780306406157"), null);
        assertEquals(11.5f, result.resultPoints[0].getX(), 0);
        assertEquals(103.5f, result.resultPoints[1].getX(), 0);
        UpcEanReader upc = new UpcEanReader(3);
        for (String text : new String[]{"036000291452", "012345678905"}) {
            // A UPC-A row is the EAN-13 row of "0" + its digits.
            result = upc.decodeRow(0, ean13("0" + text), null);
            assertEquals(text, result.text);
            assertEquals(BarcodeFormat.UPC_A, result.format);
        }
        // A whole image, through the 15-row scan.
        BitMatrix matrix = new UPCAWriter().encode("036000291452", com.google.zxing.BarcodeFormat.UPC_A, 0, 9);
        int[] pixels = new int[matrix.getWidth() * 9];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % matrix.getWidth(), i / matrix.getWidth()) ? 0xFF000000 : 0xFFFFFFFF;
        }
        BinaryBitmap image = new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(matrix.getWidth(), 9, pixels)));
        assertEquals("036000291452", upc.decode(image, null).text);
    }

    @Test
    public void refusesWrongCheckDigitAndNonUpcA() {
        // The last right-half digit slot (modules 85 to 91) taken from another code: check digit 7.
        boolean[] code = new EAN13Writer().encode("4006381333931");
        System.arraycopy(new EAN13Writer().encode("5901234123457"), 85, code, 85, 7);
        assertThrows(ChecksumException.class, () -> new UpcEanReader(0).decodeRow(0, row(code), null));
        // An EAN-13 that does not start with '0' is no UPC-A.
        assertThrows(FormatException.class, () -> new UpcEanReader(3).decodeRow(0, ean13("4006381333931"), null));
    }

    @Test
    public void notFoundBranches() {
        UpcEanReader ean = new UpcEanReader(0);
        assertThrows(NotFoundException.class, () -> ean.decodeRow(0, new BitRow(new BitArray(120)), null));
        // A bar in the white after the closing guard.
        BitRow crowded = ean13("4006381333931");
        crowded.bits.set(crowded.size - 8);
        assertThrows(NotFoundException.class, () -> ean.decodeRow(0, crowded, null));
        // A UPC-E row: its left-half parity (100110 for 01234565) names no EAN-13 first digit.
        assertThrows(NotFoundException.class, () -> ean.decodeRow(0, row(new com.google.zxing.oned.UPCEWriter().encode("01234565")), null));
    }
}
