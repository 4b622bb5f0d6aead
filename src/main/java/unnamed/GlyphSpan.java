/*
 * Marks a range of text as one glyph, carrying that glyph's metadata.
 */
package unnamed;

public final class GlyphSpan {
    public final GlyphMetadata metadata;

    public GlyphSpan(GlyphMetadata metadata) {
        this.metadata = metadata;
    }
}
