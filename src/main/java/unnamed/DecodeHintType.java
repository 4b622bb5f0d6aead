/*
 * The decode hints the scanner sets, under zxing's names; BarcodeReader maps them to zxing's own
 * hint types by name.
 */
package unnamed;

public enum DecodeHintType {
    POSSIBLE_FORMATS, TRY_HARDER
}
