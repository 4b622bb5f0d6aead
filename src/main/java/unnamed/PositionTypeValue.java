/*
 * Whether a layout node is placed by the flow or by its offsets.
 * Each value carries the number the native layout engine uses for it.
 */
package unnamed;

public enum PositionTypeValue {
    STATIC(0),
    RELATIVE(1),
    ABSOLUTE(2);

    public final int intValue;

    PositionTypeValue(int intValue) {
        this.intValue = intValue;
    }
}
