/*
 * The layout node type that YogaNodeBase gives its native-backed form.
 */
package unnamed;

public interface YogaNodeApi {
}
