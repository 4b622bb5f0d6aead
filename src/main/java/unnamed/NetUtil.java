/*
 * Small HTTP helpers: the client's name, quiet closing, and index scans used by header parsing.
 * Ranges are [start, end); whitespace means tab, line feed, form feed, carriage return or space.
 */
package unnamed;

public final class NetUtil {
    public static final String CLIENT_NAME = "galverio-http";

    /** HttpResponse.close reports no errors, so this never throws. */
    public static void closeQuietly(HttpResponse response) {
        response.close();
    }

    /** The first index of delimiter in [start, end), or end when it does not occur. */
    public static int delimiterOffset(String text, char delimiter, int start, int end) {
        for(int i = start; i < end; i++) {
            if(text.charAt(i) == delimiter) {
                return i;
            }
        }
        return end;
    }

    /** The default-argument form: bit 4 of mask makes end the text's length. */
    public static int delimiterOffsetDefault(String text, char delimiter, int start, int end, int mask) {
        return delimiterOffset(text, delimiter, start, (mask & 4) != 0 ? text.length() : end);
    }

    /** The index of the first non-whitespace character in [start, end), or end. */
    public static int skipLeadingWhitespace(int start, int end, String text) {
        for(int i = start; i < end; i++) {
            if(!isWhitespace(text.charAt(i))) {
                return i;
            }
        }
        return end;
    }

    /** One past the last non-whitespace character in [start, end), or start. */
    public static int skipTrailingWhitespace(int start, int end, String text) {
        for(int i = end - 1; i >= start; i--) {
            if(!isWhitespace(text.charAt(i))) {
                return i + 1;
            }
        }
        return start;
    }

    private static boolean isWhitespace(char c) {
        return c == '\t' || c == '\n' || c == '\f' || c == '\r' || c == ' ';
    }
}
