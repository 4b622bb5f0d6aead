/*
 * A part of a drawing that other parts are composed with.
 */
package unnamed;

public interface Layer {
}
