/*
 * Where a linear gradient runs: an AngleDirection or a CornerDirection.
 */
package unnamed;

public abstract class GradientDirection {
}
