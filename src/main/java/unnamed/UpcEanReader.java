/*
 * Decodes EAN-13, UPC-E, EAN-8 and UPC-A barcode rows in one class, with the variant chosen at
 * construction (0 to 3). It overrides LinearReader hooks for the middle digits, the start guard
 * and the checksum. Variant 3 wraps a variant-0 reader and passes each result it gets back through
 * convertToUpcA, which requires and strips a leading '0'. Variants 0 to 2 reuse one four-slot
 * counter array on every decodeMiddle call, so an instance holds per-call scratch state.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import java.util.Map;

public final class UpcEanReader extends LinearReader {
    /**
     * Indexed by the EAN-13 first digit: decodeMiddle compares the left half's six-bit parity mask
     * with each entry, and the index of the match becomes the leading digit.
     */
    public static final int[] FIRST_DIGIT_ENCODINGS = {0, 11, 13, 14, 19, 25, 28, 21, 22, 26};
    /**
     * Six single-width elements; variant 1's findStartGuard searches for this pattern.
     */
    public static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1, 1};
    // Parity patterns for number system 0 and 1, indexed by check digit.
    public static final int[][] PARITY_PATTERNS = {{56, 52, 50, 49, 44, 38, 35, 42, 41, 37}, {7, 11, 13, 14, 19, 25, 28, 21, 22, 26}};
    /**
     * Per getBarcodeFormat: 0 is EAN-13, 1 is UPC-E and 2 is EAN-8; any other value reports UPC-A.
     */
    public final int variant;
    /**
     * An int[4] of digit counters for every variant except 3; for variant 3 it is a wrapped
     * variant-0 reader that does the decoding.
     */
    public final Object state;

    public UpcEanReader(int variant) {
        this.variant = variant;
        switch (variant) {
            case 1:
                this.state = new int[4];
                return;
            case 2:
                this.state = new int[4];
                return;
            case 3:
                this.state = new UpcEanReader(0);
                return;
            default:
                this.state = new int[4];
                return;
        }
    }

    /**
     * Requires a leading '0' and drops it, so "0123456789012" becomes "123456789012". Result
     * points are kept and metadata is copied only when present; any other leading character throws
     * FormatException.
     */
    public static BarcodeResult convertToUpcA(BarcodeResult ean13Result) throws FormatException {
        String text = ean13Result.text;
        if (text.charAt(0) != '0') {
            throw FormatException.getFormatInstance();
        }
        BarcodeResult upcaResult = new BarcodeResult(text.substring(1), null, ean13Result.resultPoints, BarcodeFormat.UPC_A);
        Map metadata = ean13Result.resultMetadata;
        if (metadata != null) {
            upcaResult.putMetadata(metadata);
        }
        return upcaResult;
    }

    @Override
    public BarcodeResult decode(BinaryBitmap image, Map map) throws NotFoundException, FormatException {
        switch (this.variant) {
            case 3:
                // Delegates to the wrapped EAN-13 reader, then converts, so an EAN-13 read
                // starting with '0' comes back as UPC-A and any other read fails.
                return convertToUpcA(((UpcEanReader) this.state).decode(image, map));
            default:
                return super.decode(image, map);
        }
    }

    @Override
    public BarcodeResult decodeRow(int rowNumber, BitRow bitRow, Map map) throws ChecksumException, NotFoundException, FormatException {
        switch (this.variant) {
            case 3:
                // Same delegation and conversion as decode, for a single row.
                return convertToUpcA(((UpcEanReader) this.state).decodeRow(rowNumber, bitRow, map));
            default:
                return super.decodeRow(rowNumber, bitRow, map);
        }
    }

    @Override
    public boolean checkChecksum(String str) throws FormatException {
        // Variant 1 rebuilds the UPC-A digit string before verifying, so str must hold at least
        // seven characters: the number system plus six digits, with an optional check digit at
        // index 7.
        switch (this.variant) {
            case 1:
                // Expand the UPC-E digits to UPC-A before verifying
                char[] digits = new char[6];
                str.getChars(1, 7, digits, 0);
                StringBuilder sb = new StringBuilder(12);
                sb.append(str.charAt(0));
                char lastDigit = digits[5];
                // The last UPC-E digit decides where the zeros go. For example, str "01234565" has
                // last digit '6' and takes the default branch: "0"+"12345"+"0000"+"6", then check
                // digit '5', giving "012345000065".
                switch (lastDigit) {
                    case '0':
                    case '1':
                    case '2':
                        sb.append(digits, 0, 2);
                        sb.append(lastDigit);
                        sb.append("0000");
                        sb.append(digits, 2, 3);
                        break;
                    case '3':
                        sb.append(digits, 0, 3);
                        sb.append("00000");
                        sb.append(digits, 3, 2);
                        break;
                    case '4':
                        sb.append(digits, 0, 4);
                        sb.append("00000");
                        sb.append(digits[4]);
                        break;
                    default:
                        sb.append(digits, 0, 5);
                        sb.append("0000");
                        sb.append(lastDigit);
                        break;
                }
                // Without an eighth character, the string passed to super has only eleven digits.
                if (str.length() >= 8) {
                    sb.append(str.charAt(7));
                }
                return super.checkChecksum(sb.toString());
            default:
                return super.checkChecksum(str);
        }
    }

    @Override
    public int[] findStartGuard(BitRow bitRow, int rowOffset) throws NotFoundException {
        switch (this.variant) {
            case 1:
                int[] counters = new int[6];
                // Variant 1 searches from rowOffset for MIDDLE_PATTERN with a fresh six-slot
                // counter array instead of using the inherited guard search.
                return LinearReader.findGuardPattern(bitRow, rowOffset, true, MIDDLE_PATTERN, counters);
            default:
                return super.findStartGuard(bitRow, rowOffset);
        }
    }

    @Override
    public final int decodeMiddle(BitRow bitRow, int[] startRange, StringBuilder result) throws NotFoundException {
        int variant = this.variant;
        int[][] lAndGPatterns = LinearReader.L_AND_G_PATTERNS;
        int[] centerGuardPattern = LinearReader.CENTER_GUARD_PATTERN;
        int[][] lPatterns = LinearReader.L_PATTERNS;
        Object state = this.state;
        switch (variant) {
            case 0: {
                // EAN-13: the first digit is encoded in the parity of the left half
                int[] counters = (int[]) state;
                counters[0] = 0;
                counters[1] = 0;
                counters[2] = 0;
                counters[3] = 0;
                int end = bitRow.size;
                int rowOffset = startRange[1];
                int parityPattern = 0;
                // The loop also stops at the row end, so fewer than six digits may be appended;
                // each digit's width is the sum of its four counters.
                for (int x = 0; x < 6 && rowOffset < end; x++) {
                    int bestMatch = LinearReader.decodeDigit(bitRow, counters, rowOffset, lAndGPatterns);
                    // Values 10 to 19 come from the second pattern set; the remainder after
                    // dividing by 10 keeps the digit itself.
                    result.append((char) (bestMatch % 10 + '0'));
                    for (int counter : counters) {
                        rowOffset += counter;
                    }
                    if (bestMatch >= 10) {
                        // Shift binds looser than minus, so this sets bit 5-x: 32 at x=0 and 1 at
                        // x=5. For example, second-set digits at x=0 and x=2 give 40, which
                        // matches no FIRST_DIGIT_ENCODINGS entry, so NotFoundException is thrown.
                        parityPattern |= 1 << 5 - x;
                    }
                }
                for (int digit = 0; digit < 10; digit++) {
                    if (parityPattern == FIRST_DIGIT_ENCODINGS[digit]) {
                        digit += '0';
                        result.insert(0, (char) digit);
                        // Index 1 of the returned range is the end of the center guard, where the
                        // right half's L-pattern digits begin.
                        int middleEnd = LinearReader.findGuardPattern(bitRow, rowOffset, true, centerGuardPattern, new int[5])[1];
                        for (int x = 0; x < 6 && middleEnd < end; x++) {
                            result.append((char) (LinearReader.decodeDigit(bitRow, counters, middleEnd, lPatterns) + '0'));
                            for (int counter : counters) {
                                middleEnd += counter;
                            }
                        }
                        return middleEnd;
                    }
                }
                throw NotFoundException.getNotFoundInstance();
            }
            case 1: {
                // UPC-E: number system and check digit come from the parity pattern
                int[] counters = (int[]) state;
                counters[0] = 0;
                counters[1] = 0;
                counters[2] = 0;
                counters[3] = 0;
                int end = bitRow.size;
                int rowOffset = startRange[1];
                int parityPattern = 0;
                // Same left-half scan as EAN-13, building the six-bit parity mask.
                for (int x = 0; x < 6 && rowOffset < end; x++) {
                    int bestMatch = LinearReader.decodeDigit(bitRow, counters, rowOffset, lAndGPatterns);
                    result.append((char) (bestMatch % 10 + '0'));
                    for (int counter : counters) {
                        rowOffset += counter;
                    }
                    if (bestMatch >= 10) {
                        parityPattern |= 1 << 5 - x;
                    }
                }
                // Number system 0 is tried before 1, and the first matching entry supplies the
                // prepended number-system digit and the appended check digit; a match at [1][3]
                // yields '1' in front and '3' at the end.
                for (int numberSystem = 0; numberSystem <= 1; numberSystem++) {
                    for (int checkDigit = 0; checkDigit < 10; checkDigit++) {
                        if (parityPattern == PARITY_PATTERNS[numberSystem][checkDigit]) {
                            numberSystem += '0';
                            result.insert(0, (char) numberSystem);
                            checkDigit += '0';
                            result.append((char) checkDigit);
                            // No right half is read for this variant, so the offset after the
                            // sixth digit is returned.
                            return rowOffset;
                        }
                    }
                }
                throw NotFoundException.getNotFoundInstance();
            }
            case 2: {
                // EAN-8: four digits on each side of the center guard
                int[] counters = (int[]) state;
                counters[0] = 0;
                counters[1] = 0;
                counters[2] = 0;
                counters[3] = 0;
                int end = bitRow.size;
                int rowOffset = startRange[1];
                // Both halves use only L patterns, so no parity mask is gathered.
                for (int x = 0; x < 4 && rowOffset < end; x++) {
                    result.append((char) (LinearReader.decodeDigit(bitRow, counters, rowOffset, lPatterns) + '0'));
                    for (int counter : counters) {
                        rowOffset += counter;
                    }
                }
                int middleEnd = LinearReader.findGuardPattern(bitRow, rowOffset, true, centerGuardPattern, new int[5])[1];
                for (int x = 0; x < 4 && middleEnd < end; x++) {
                    result.append((char) (LinearReader.decodeDigit(bitRow, counters, middleEnd, lPatterns) + '0'));
                    for (int counter : counters) {
                        middleEnd += counter;
                    }
                }
                return middleEnd;
            }
            default:
                // Variant 3 forwards to its wrapped variant-0 reader.
                return ((UpcEanReader) state).decodeMiddle(bitRow, startRange, result);
        }
    }

    @Override
    public BarcodeResult decodeRowWithGuards(int rowNumber, BitRow bitRow, int[] startGuardRange, Map map) throws ChecksumException, NotFoundException, FormatException {
        switch (this.variant) {
            case 3:
                // Same delegation and conversion as decode, starting from an already located
                // guard.
                return convertToUpcA(((UpcEanReader) this.state).decodeRowWithGuards(rowNumber, bitRow, startGuardRange, map));
            default:
                return super.decodeRowWithGuards(rowNumber, bitRow, startGuardRange, map);
        }
    }

    @Override
    public final BarcodeFormat getBarcodeFormat() {
        switch (this.variant) {
            case 0:
                return BarcodeFormat.EAN_13;
            case 1:
                return BarcodeFormat.UPC_E;
            case 2:
                return BarcodeFormat.EAN_8;
            default:
                return BarcodeFormat.UPC_A;
        }
    }
}
