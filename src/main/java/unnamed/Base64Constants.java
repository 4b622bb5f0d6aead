/*
 * Holds the standard Base64 alphabet as bytes, taken from a Base64Alphabet built from its 64
 * characters when the class loads.
 */
package unnamed;

public abstract class Base64Constants {
    public static final byte[] STANDARD_ALPHABET = Base64Alphabet.fromChars("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;

    static {
        // The URL-safe alphabet is built but not kept.
        Base64Alphabet.fromChars("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
