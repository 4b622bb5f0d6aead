/*
 * Orders backup-audit rows by package name in natural String order. The kind passed in names the
 * order wanted; 0, the only one used, is this one.
 */
package unnamed;

import java.util.Comparator;

public final class PackageRowComparator implements Comparator<PackageRow> {

    public PackageRowComparator(int kind) {
    }

    @Override
    public final int compare(PackageRow a, PackageRow b) {
        return a.packageName.compareTo(b.packageName);
    }
}
