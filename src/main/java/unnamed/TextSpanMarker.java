/*
 * Marks the spans that a text view lays out itself, such as link spans.
 */
package unnamed;

public interface TextSpanMarker {
}
