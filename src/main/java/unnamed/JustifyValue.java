/*
 * Main-axis distribution of a layout node's children.
 * Each value carries the number the native layout engine uses for it.
 */
package unnamed;

public enum JustifyValue {
    FLEX_START(0),
    CENTER(1),
    FLEX_END(2),
    SPACE_BETWEEN(3),
    SPACE_AROUND(4),
    SPACE_EVENLY(5);

    public final int intValue;

    JustifyValue(int intValue) {
        this.intValue = intValue;
    }
}
