/*
 * Tracks a walk through an EmojiNode tree: the current node, a depth, a code point and a state
 * value. reset puts state, node and depth back to their starting values. isEmojiPresentation reads
 * a flag from the current node's data buffer.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class EmojiSequenceMatcher {
    public int codePoint;
    public int depth;
    public EmojiNode node;
    public final EmojiNode root;
    public EmojiNode spare;
    public int state = 1;

    public EmojiSequenceMatcher(EmojiNode root) {
        this.root = root;
        this.node = root;
    }

    public final void reset() {
        this.state = 1;
        this.node = this.root;
        this.depth = 0;
    }

    public final boolean isEmojiPresentation() {
        boolean emojiPresentation;
        NodeBuffer buffer = this.node.data.buffer();
        int offset = buffer.offset(6);
        // offset(6) returns 0 when the field is absent, and that case counts as false.
        if (offset != 0) {
            emojiPresentation = ((ByteBuffer) buffer.buffer).get(offset + buffer.start) != 0;
        } else {
            emojiPresentation = false;
        }
        // U+FE0F requests emoji presentation
        return emojiPresentation || this.codePoint == 0xFE0F;
    }
}
