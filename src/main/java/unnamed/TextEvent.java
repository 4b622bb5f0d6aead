/*
 * A text view event for the React surface: which surface, which view tag and which kind of event
 * (8 is a link press).
 */
package unnamed;

public final class TextEvent {
    public final int surfaceId;

    public final int viewTag;

    public final int kind;

    public TextEvent(int surfaceId, int viewTag, int kind) {
        this.surfaceId = surfaceId;
        this.viewTag = viewTag;
        this.kind = kind;
    }
}
