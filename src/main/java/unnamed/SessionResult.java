/*
 * The outcome of opening a camera capture session.
 */
package unnamed;

public class SessionResult {
}
