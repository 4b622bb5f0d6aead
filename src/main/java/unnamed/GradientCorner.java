/*
 * The corner a gradient runs toward. createLinearGradient picks the angle by ordinal, so the
 * order must stay as it is.
 */
package unnamed;

public enum GradientCorner {
    TOP_RIGHT,
    BOTTOM_RIGHT,
    TOP_LEFT,
    BOTTOM_LEFT
}
