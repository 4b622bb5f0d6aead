/*
 * The parent whose children a ViewPositionComparator orders.
 */
package unnamed;

public interface LayoutOwner {
}
