/*
 * A gradient that runs toward one corner of the box, as CSS "to top right" does.
 */
package unnamed;

public final class CornerDirection extends GradientDirection {
    public final GradientCorner corner;

    public CornerDirection(GradientCorner corner) {
        this.corner = corner;
    }
}
