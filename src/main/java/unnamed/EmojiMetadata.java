/*
 * An emoji's metadata entry, stored as a table in the emoji font's metadata buffer.
 */
package unnamed;

public final class EmojiMetadata {
    public final NodeBuffer table;

    public EmojiMetadata(NodeBuffer table) {
        this.table = table;
    }

    public NodeBuffer buffer() {
        return table;
    }
}
