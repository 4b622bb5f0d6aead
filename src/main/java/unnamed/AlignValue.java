/*
 * Cross-axis alignment of a layout node's lines, children or itself.
 * Each value carries the number the native layout engine uses for it.
 */
package unnamed;

public enum AlignValue {
    AUTO(0),
    FLEX_START(1),
    CENTER(2),
    FLEX_END(3),
    STRETCH(4),
    BASELINE(5),
    SPACE_BETWEEN(6),
    SPACE_AROUND(7),
    SPACE_EVENLY(8);

    public final int intValue;

    AlignValue(int intValue) {
        this.intValue = intValue;
    }
}
