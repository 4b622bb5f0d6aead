/*
 * The stream specification (resolution, frame rate) chosen for one use case.
 */
package unnamed;

public class StreamSpecInfo {
}
