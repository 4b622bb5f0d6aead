/*
 * One gradient color stop. A null color marks a transition hint; a null position is placed by
 * ColorStops.resolve.
 */
package unnamed;

public final class ColorStop {
    public final Integer color;
    public final Float position;

    public ColorStop(Integer color, Float position) {
        this.color = color;
        this.position = position;
    }
}
