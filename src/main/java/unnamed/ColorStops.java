/*
 * Turns color stops, positioned in pixels along the gradient line, into stops with fractions of
 * that line that a LinearGradient accepts. It follows the CSS fix-up rules: a missing first or
 * last position becomes 0 or 1, a position below an earlier one is raised to it, and runs of
 * missing positions are spread evenly between their neighbours. A transition hint becomes a stop
 * of the halfway color between its neighbours.
 */
package unnamed;

import java.util.ArrayList;

public final class ColorStops {
    public static ArrayList resolve(ArrayList stops, float length) {
        int count = stops.size();
        Float[] positions = new Float[count];
        for(int i = 0; i < count; i++) {
            Float position = ((ColorStop) stops.get(i)).position;
            positions[i] = position == null ? null : position / length;
        }
        if(positions[0] == null) {
            positions[0] = 0f;
        }
        if(positions[count - 1] == null) {
            positions[count - 1] = 1f;
        }

        float highest = positions[0];
        for(int i = 0; i < count; i++) {
            if(positions[i] != null) {
                highest = Math.max(highest, positions[i]);
                positions[i] = highest;
            }
        }

        // For example, 0, null, null, 0.9 becomes 0, 0.3, 0.6, 0.9.
        for(int i = 1; i < count; i++) {
            if(positions[i] == null) {
                int next = i;
                while(positions[next] == null) {
                    next++;
                }
                float step = (positions[next] - positions[i - 1]) / (next - i + 1);
                for(int k = i; k < next; k++) {
                    positions[k] = positions[i - 1] + step * (k - i + 1);
                }
            }
        }

        ArrayList resolved = new ArrayList();
        for(int i = 0; i < count; i++) {
            Integer color = ((ColorStop) stops.get(i)).color;
            if(color == null) {
                color = halfway(((ColorStop) stops.get(i - 1)).color, ((ColorStop) stops.get(i + 1)).color);
            }
            resolved.add(new ColorStop(color, positions[i]));
        }
        return resolved;
    }

    /** The per-channel average of two ARGB colors. */
    private static int halfway(int first, int second) {
        int color = 0;
        for(int shift = 0; shift < 32; shift += 8) {
            color |= (((first >>> shift & 0xff) + (second >>> shift & 0xff)) / 2) << shift;
        }
        return color;
    }
}
