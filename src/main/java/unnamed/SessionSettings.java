/*
 * The capture session configuration one use case asks for.
 */
package unnamed;

public class SessionSettings {
}
