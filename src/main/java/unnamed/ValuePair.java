/*
 * A plain pair of two values. QrScanView pairs decode hints with their values; a linear gradient
 * pairs its start and end points.
 */
package unnamed;

public final class ValuePair {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
