/*
 * One installed package as the backup audit reports it: name, label, whether it allows backup,
 * whether it is a system app, and its target SDK.
 */
package unnamed;

public final class PackageRow {
    public final String packageName;
    public final String label;
    public final boolean allowBackup;
    public final boolean systemApp;
    public final int targetSdk;

    public PackageRow(String packageName, String label, boolean allowBackup, boolean systemApp,
                      int targetSdk) {
        this.packageName = packageName;
        this.label = label;
        this.allowBackup = allowBackup;
        this.systemApp = systemApp;
        this.targetSdk = targetSdk;
    }
}
