/*
 * One node of the emoji sequence tree; data is the metadata of the emoji that ends at this node.
 */
package unnamed;

public final class EmojiNode {
    public final EmojiMetadata data;

    public EmojiNode(EmojiMetadata data) {
        this.data = data;
    }
}
