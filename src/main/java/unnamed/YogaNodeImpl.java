/*
 * A layout node's handle: nativePointer is its native node pointer and config the config it was built from.
 */
package unnamed;

public final class YogaNodeImpl {
    public long nativePointer;

    public YogaConfigImpl config;
}
