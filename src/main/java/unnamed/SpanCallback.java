/*
 * Receives each glyph found in a text range and collects spans for them. getSpannable returns
 * the marked text, or null when nothing was marked.
 */
package unnamed;

public interface SpanCallback {
    boolean applySpan(CharSequence text, int start, int end, GlyphMetadata metadata);

    Object getSpannable();
}
