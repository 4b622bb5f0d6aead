/*
 * The main axis a layout node lays its children along.
 * Each value carries the number the native layout engine uses for it.
 */
package unnamed;

public enum FlexDirectionValue {
    COLUMN(0),
    COLUMN_REVERSE(1),
    ROW(2),
    ROW_REVERSE(3);

    public final int intValue;

    FlexDirectionValue(int intValue) {
        this.intValue = intValue;
    }
}
