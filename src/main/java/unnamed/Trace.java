/*
 * The trace an EventLogger records events, flags and timed spans under.
 */
package unnamed;

public final class Trace {
}
