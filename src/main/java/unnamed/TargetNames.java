/*
 * Names the use cases in a surface target bit set: 1 preview, 2 video capture, 4 image capture.
 */
package unnamed;

import java.util.StringJoiner;

public final class TargetNames {
    /** For example, 5 gives PREVIEW|IMAGE_CAPTURE. */
    public static String describe(int target) {
        StringJoiner names = new StringJoiner("|");
        if((target & 1) != 0) {
            names.add("PREVIEW");
        }
        if((target & 2) != 0) {
            names.add("VIDEO_CAPTURE");
        }
        if((target & 4) != 0) {
            names.add("IMAGE_CAPTURE");
        }
        return names.toString();
    }
}
