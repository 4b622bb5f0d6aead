/*
 * Base of the UPC/EAN row readers. decodeRow finds the start guard (bar, space, bar after white at
 * least as wide) and hands it to decodeRowWithGuards, which reads the digits through the
 * subclass's decodeMiddle and then calls findStartGuard from where they end for the closing guard.
 * That guard needs the same white after it; the text needs eight or more digits and a valid
 * checksum, and the result carries the centres of both guards as points. decode tries up to 15
 * rows of an image, from the middle outwards. The static helpers measure runs of a BitRow and match
 * them against patterns given in module widths. The hint maps are passed along but not read.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultPoint;
import java.util.Arrays;
import java.util.Map;

public abstract class LinearReader {
    private static final float MAX_AVG_VARIANCE = 0.48f;
    private static final float MAX_INDIVIDUAL_VARIANCE = 0.7f;
    private static final int[] START_END_PATTERN = {1, 1, 1};
    public static final int[] CENTER_GUARD_PATTERN = {1, 1, 1, 1, 1};
    // Space, bar, space, bar widths of the digits 0 to 9 in the L code.
    public static final int[][] L_PATTERNS = {{3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2}, {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}};
    // The L patterns, then at 10 to 19 the G patterns: the same widths in reverse order.
    public static final int[][] L_AND_G_PATTERNS = new int[20][];

    static {
        for (int i = 0; i < 10; i++) {
            int[] l = L_PATTERNS[i];
            L_AND_G_PATTERNS[i] = l;
            L_AND_G_PATTERNS[i + 10] = new int[]{l[3], l[2], l[1], l[0]};
        }
    }

    public abstract int decodeMiddle(BitRow bitRow, int[] startRange, StringBuilder result) throws NotFoundException;

    public abstract BarcodeFormat getBarcodeFormat();

    public BarcodeResult decode(BinaryBitmap image, Map map) throws NotFoundException, FormatException {
        int height = image.getHeight();
        int step = Math.max(1, height >> 5);
        for (int x = 0; x < 15; x++) {
            // Middle, then one step above, one below, two above and so on.
            int rowNumber = height / 2 + step * ((x + 1) / 2) * ((x & 1) == 0 ? 1 : -1);
            if (rowNumber < 0 || rowNumber >= height) {
                break;
            }
            try {
                return decodeRow(rowNumber, new BitRow(image.getBlackRow(rowNumber, null)), map);
            } catch (ReaderException e) {
                // Try the next row.
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    public BarcodeResult decodeRow(int rowNumber, BitRow bitRow, Map map) throws ChecksumException, NotFoundException, FormatException {
        int[] range = {0, 0};
        int quietStart;
        do {
            range = findGuardPattern(bitRow, range[1], false, START_END_PATTERN, new int[3]);
            quietStart = 2 * range[0] - range[1];
        } while (quietStart < 0 || !bitRow.bits.isRange(quietStart, range[0], false));
        return decodeRowWithGuards(rowNumber, bitRow, range, map);
    }

    public BarcodeResult decodeRowWithGuards(int rowNumber, BitRow bitRow, int[] startGuardRange, Map map) throws ChecksumException, NotFoundException, FormatException {
        StringBuilder digits = new StringBuilder(20);
        int[] endRange = findStartGuard(bitRow, decodeMiddle(bitRow, startGuardRange, digits));
        int quietEnd = 2 * endRange[1] - endRange[0];
        if (quietEnd >= bitRow.size || !bitRow.bits.isRange(endRange[1], quietEnd, false)) {
            throw NotFoundException.getNotFoundInstance();
        }
        String text = digits.toString();
        if (text.length() < 8) {
            throw FormatException.getFormatInstance();
        }
        if (!checkChecksum(text)) {
            throw ChecksumException.getChecksumInstance();
        }
        ResultPoint left = new ResultPoint((startGuardRange[0] + startGuardRange[1]) / 2.0f, rowNumber);
        ResultPoint right = new ResultPoint((endRange[0] + endRange[1]) / 2.0f, rowNumber);
        return new BarcodeResult(text, null, new ResultPoint[]{left, right}, getBarcodeFormat());
    }

    /**
     * Weights 1, 3, 1, 3... from the last digit (the check digit) leftwards must sum to a multiple
     * of ten; a non-digit throws FormatException.
     */
    public boolean checkChecksum(String str) throws FormatException {
        int sum = 0;
        for (int i = 0; i < str.length(); i++) {
            int digit = str.charAt(str.length() - 1 - i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += (i & 1) == 0 ? digit : 3 * digit;
        }
        return sum % 10 == 0;
    }

    // Finds a bar, space, bar guard at or after rowOffset.
    public int[] findStartGuard(BitRow bitRow, int rowOffset) throws NotFoundException {
        return findGuardPattern(bitRow, rowOffset, false, START_END_PATTERN, new int[3]);
    }

    /**
     * Slides over the runs from the first white (whiteFirst) or black pixel at rowOffset until
     * pattern.length of them match pattern; returns {start, end} of the match. counters must come
     * in zeroed.
     */
    public static int[] findGuardPattern(BitRow bitRow, int rowOffset, boolean whiteFirst, int[] pattern, int[] counters) throws NotFoundException {
        int x = whiteFirst ? bitRow.bits.getNextUnset(rowOffset) : bitRow.bits.getNextSet(rowOffset);
        int patternStart = x;
        int position = 0;
        boolean white = whiteFirst;
        for (; x < bitRow.size; x++) {
            if (bitRow.bits.get(x) != white) {
                counters[position]++;
                continue;
            }
            if (position == pattern.length - 1) {
                if (variance(counters, pattern) < MAX_AVG_VARIANCE) {
                    return new int[]{patternStart, x};
                }
                // Drop the first two runs and keep looking.
                patternStart += counters[0] + counters[1];
                System.arraycopy(counters, 2, counters, 0, position - 1);
                counters[position - 1] = 0;
                counters[position] = 0;
                position--;
            } else {
                position++;
            }
            counters[position] = 1;
            white = !white;
        }
        throw NotFoundException.getNotFoundInstance();
    }

    // Reads counters.length runs from rowOffset and returns the index of the closest pattern.
    public static int decodeDigit(BitRow bitRow, int[] counters, int rowOffset, int[][] patterns) throws NotFoundException {
        Arrays.fill(counters, 0);
        int position = 0;
        boolean black = rowOffset < bitRow.size && bitRow.bits.get(rowOffset);
        for (int x = rowOffset; x < bitRow.size; x++) {
            if (bitRow.bits.get(x) != black) {
                black = !black;
                if (++position == counters.length) {
                    break;
                }
            }
            counters[position]++;
        }
        // The row end may close the last run only.
        if (position < counters.length - 1) {
            throw NotFoundException.getNotFoundInstance();
        }
        float best = MAX_AVG_VARIANCE;
        int bestMatch = -1;
        for (int i = 0; i < patterns.length; i++) {
            float variance = variance(counters, patterns[i]);
            if (variance < best) {
                best = variance;
                bestMatch = i;
            }
        }
        if (bestMatch < 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        return bestMatch;
    }

    // Mean deviation per pixel from pattern scaled to the runs' total; infinite if any run strays.
    private static float variance(int[] counters, int[] pattern) {
        int total = 0;
        int modules = 0;
        for (int i = 0; i < counters.length; i++) {
            total += counters[i];
            modules += pattern[i];
        }
        if (total < modules) {
            return Float.POSITIVE_INFINITY;
        }
        float unit = (float) total / modules;
        float sum = 0;
        for (int i = 0; i < counters.length; i++) {
            float deviation = Math.abs(counters[i] - pattern[i] * unit);
            if (deviation > MAX_INDIVIDUAL_VARIANCE * unit) {
                return Float.POSITIVE_INFINITY;
            }
            sum += deviation;
        }
        return sum / total;
    }
}
