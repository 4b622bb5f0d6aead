/*
 * The saved state that stands for "no state": BaseSavedState.EMPTY_STATE is its only instance.
 */
package unnamed;

public final class EmptyState extends BaseSavedState {
}
