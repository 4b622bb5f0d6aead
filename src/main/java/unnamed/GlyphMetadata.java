/*
 * What is known about one glyph. Bit 4 of flags tells applySpan to leave the glyph unmarked.
 */
package unnamed;

public final class GlyphMetadata {
    public final int flags;

    public GlyphMetadata(int flags) {
        this.flags = flags;
    }
}
