/*
 * Whether a layout node takes part in layout.
 * Each value carries the number the native layout engine uses for it.
 */
package unnamed;

public enum DisplayValue {
    FLEX(0),
    NONE(1);

    public final int intValue;

    DisplayValue(int intValue) {
        this.intValue = intValue;
    }
}
