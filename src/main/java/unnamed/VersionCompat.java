/*
 * Reads a package's version code as the long that API 28 and later report.
 */
package unnamed;

import android.content.pm.PackageInfo;

public final class VersionCompat {
    /** Callers check the SDK level first, since getLongVersionCode exists only from API 28. */
    public static long versionCodeLong(PackageInfo info) {
        return info.getLongVersionCode();
    }
}
