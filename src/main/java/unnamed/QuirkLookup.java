/*
 * The camera quirks that apply to this device, found by class.
 */
package unnamed;

import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk;

import java.util.ArrayList;

public final class QuirkLookup {
    public static final QuirkLookup shared = new QuirkLookup();

    private final ArrayList<Object> quirks = new ArrayList<>();

    private QuirkLookup() {
        if(ExtraSupportedOutputSizeQuirk.load()) {
            quirks.add(new ExtraSupportedOutputSizeQuirk());
        }
    }

    /** The quirk of that class if this device has it, else null. */
    public Object find(Class type) {
        for(Object quirk : quirks) {
            if(type.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }
}
