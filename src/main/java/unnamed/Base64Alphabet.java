/*
 * A Base64 alphabet: the 64 characters, as bytes, that stand for the values 0 to 63 in order.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public final class Base64Alphabet {
    public final byte[] data;

    private Base64Alphabet(byte[] data) {
        this.data = data;
    }

    public static Base64Alphabet fromChars(String chars) {
        return new Base64Alphabet(chars.getBytes(StandardCharsets.US_ASCII));
    }
}
