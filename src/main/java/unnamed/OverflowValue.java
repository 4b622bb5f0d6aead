/*
 * How a layout node treats children that overflow it.
 * Each value carries the number the native layout engine uses for it.
 */
package unnamed;

public enum OverflowValue {
    VISIBLE(0),
    HIDDEN(1),
    SCROLL(2);

    public final int intValue;

    OverflowValue(int intValue) {
        this.intValue = intValue;
    }
}
