/* Stand-in for CameraX's camera2 quirk of that name, which is not served here: only the members this app calls. */
package androidx.camera.camera2.internal.compat.quirk;

import android.os.Build;

/** Devices whose camera supports output sizes it does not report. */
public class ExtraSupportedOutputSizeQuirk {
    /** Whether this device has the quirk: the Moto E5 Play. */
    public static boolean load() {
        return "motorola".equalsIgnoreCase(Build.BRAND) && "moto e5 play".equalsIgnoreCase(Build.MODEL);
    }
}
