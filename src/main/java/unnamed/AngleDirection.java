/*
 * A gradient angle in degrees, as in CSS: 0 runs bottom to top and 90 left to right.
 */
package unnamed;

public final class AngleDirection extends GradientDirection {
    public final double degrees;

    public AngleDirection(double degrees) {
        this.degrees = degrees;
    }
}
