/*
 * The configuration of one camera use case.
 */
package unnamed;

public class UseCaseSettings {
}
