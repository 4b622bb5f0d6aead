/*
 * The layout config shared by the nodes built from it, held by its native pointer.
 */
package unnamed;

public final class YogaConfigImpl {
    public long nativePointer;
}
