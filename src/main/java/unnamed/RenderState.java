/*
 * The state an Overlay is drawn under.
 */
package unnamed;

public final class RenderState {
}
