/*
 * A layout node's handle: its native node pointer and the config it was built from.
 */
package unnamed;

public final class YogaNodeImpl {
    public long nativePointer;

    public YogaConfigImpl config;
}
