/*
 * The inputs of one shape build: position, size, the values at both ends and how far between
 * them the shape is. buildShape refills a single instance on every call.
 */
package unnamed;

public final class ShapeParams {
    public float x;
    public float y;
    public float width;
    public float height;
    public float fraction;
    public Object startValue;
    public Object endValue;
}
