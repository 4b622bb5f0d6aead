/*
 * Whether a layout node's children wrap onto more lines.
 * Each value carries the number the native layout engine uses for it.
 */
package unnamed;

public enum FlexWrapValue {
    NO_WRAP(0),
    WRAP(1),
    WRAP_REVERSE(2);

    public final int intValue;

    FlexWrapValue(int intValue) {
        this.intValue = intValue;
    }
}
