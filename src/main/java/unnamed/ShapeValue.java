/*
 * The shape a kind-11 holder hands back from buildShape.
 */
package unnamed;

public final class ShapeValue {
}
