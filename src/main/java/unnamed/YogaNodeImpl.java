/*
 * A layout node's handle: K is its native node pointer and J the config it was built from.
 */
package unnamed;

public final class YogaNodeImpl {
    public long K;

    public YogaConfigImpl J;
}
