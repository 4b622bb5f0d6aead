/*
 * Robolectric tests that call AppsModule's promise-based methods and compare the promise outcome
 * as text, or check for a substring of it. Packages are installed on the shadow PackageManager,
 * then listing, component state, app detail, app info and uninstall intents, and default launcher
 * lookup are checked. The rootzd tests first run seed, which rebuilds a directory tree under
 * $ROOTZD_ROOT whose su file holds grant, ask or deny, and then check each command's reply and
 * each error code.
 */
package com.galverio;

import static com.galverio.TestPromise.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.facebook.react.bridge.Promise;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppsModule apps = TestPromise.module(0);

    /**
     * The whole output is the assertion message, so a failed substring check shows what actually
     * came back.
     */
    private static void ok(String part, Consumer<Promise> call) throws Exception {
        String out = text(call);
        assertTrue(out, out.contains(part));
    }

    /**
     * Every package gets version 1.2 with code 7, target SDK 33, one requested permission and one
     * activity p.Main; getAppDetail's expected JSON repeats these values.
     */
    private void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.2";
        pi.setLongVersionCode(7);
        pi.requestedPermissions = new String[] {"p.CAM"};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.targetSdkVersion = 33;
        ActivityInfo a = new ActivityInfo();
        a.packageName = pkg;
        a.name = "p.Main";
        pi.activities = new ActivityInfo[] {a};
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void listsAppsWithVersions() throws Exception {
        install("p.a");
        install("p.b");
        List<Map> rows = (List) TestPromise.get(apps::listApps);
        // The two installed packages plus one more row make 3, and only the first row has own_app
        // true.
        assertEquals(3, rows.size());
        assertEquals(List.of(true, false, false), rows.stream().map(r -> r.get("own_app")).toList());
    }

    @Test
    public void opensAppInfoAndUninstallDialog() throws Exception {
        assertEquals("true", text(p -> apps.openAppInfo("p.a", p)));
        // openAppInfo starts an activity whose data URI is package: followed by the package name.
        assertEquals("package:p.a", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("true", text(p -> apps.uninstallApp("p.a", p)));
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, shadowOf(app).getNextStartedActivity().getAction());
        // Once activities are checked, nothing here handles the intents.
        shadowOf(app).checkActivities(true);
        // With activity checks on and no activity to handle the intents, both calls now resolve
        // "false" instead of "true".
        assertEquals("false", text(p -> apps.openAppInfo("p.a", p)));
        assertEquals("false", text(p -> apps.uninstallApp("p.a", p)));
    }

    @Test
    public void listsComponentsAndAppDetail() throws Exception {
        install("p.a");
        // 2 is PackageManager.COMPONENT_ENABLED_STATE_DISABLED, which is why compsList reports
        // state 2 for p.Main.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName("p.a", "p.Main"), 2, 0);
        ok("\"activities\":[{\"name\":\"p.Main\",\"state\":2}],\"services\":[]", p -> apps.compsList("p.a", p));
        assertEquals("{\"package\":\"p.a\",\"version_name\":\"1.2\",\"version_code\":7,\"target_sdk\":33,"
                + "\"declared_permissions\":[\"p.CAM\"]}",
                text(p -> apps.getAppDetail("p.a", p)));
        // A malformed name with an empty segment gets the same APPS_ERROR as a package that is not
        // installed.
        assertEquals("APPS_ERROR", text(p -> apps.compsList("p..a", p)));
        assertEquals("APPS_ERROR", text(p -> apps.compsList("no.such", p)));
        assertEquals("APPS_ERROR", text(p -> apps.getAppDetail("no.such", p)));
    }

    @Test
    public void findsDefaultLauncherButNotTheChooser() throws Exception {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "android";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), ri);
        // A HOME resolve that points at the "android" package is treated as having no default, so
        // the result is "null"; once it names p.home, that package comes back.
        assertEquals("null", text(apps::defaultLauncher));
        ri.activityInfo.packageName = "p.home";
        assertEquals("p.home", text(apps::defaultLauncher));
    }

    /** Device dir for the rootzd stand-in; grant is su's answer. */
    private static void seed(String grant) throws Exception {
        // The script deletes and rebuilds the tree on each call. echo adds a newline, so the cache
        // file is 4 bytes, data/gone/f is 5 and fs/sd/n is 3. gone has a data directory but no
        // apps entry, and running lists p.a.
        new ProcessBuilder("sh", "-c", "D=$ROOTZD_ROOT; rm -rf $D; mkdir -p $D && cd $D && mkdir -p apps"
                + " data/p.a/cache data/gone fs/sd && echo A > apps/p.a && echo B > apps/p.b && echo xyz > data/p.a/cache/c"
                + " && echo 1234 > data/gone/f && echo hi > fs/sd/n && echo p.a > running && echo " + grant + " > su")
                .start().waitFor();
    }

    @Test
    public void rootzdCommandsActOnTheDevice() throws Exception {
        seed("grant");
        ok("\"A\",\"enabled\":true", apps::rootzdApps);
        ok("blocked p.a", p -> apps.rootzdFirewallBlock("p.a", p));
        ok("[\"p.a\"]", apps::rootzdFirewallList);
        ok("allowed p.a", p -> apps.rootzdFirewallAllow("p.a", p));
        ok("disabled p.b", p -> apps.rootzdPkgDisable("p.b", p));
        ok("enabled p.b", p -> apps.rootzdPkgEnable("p.b", p));
        ok("stopped p.a", p -> apps.rootzdPkgStop("p.a", p));
        // A component name containing $ is accepted; compare the rejected "X;reboot" in the next
        // test.
        ok("disabled p.a/.X$Y", p -> apps.rootzdCompDisable("p.a", ".X$Y", p));
        ok("\"disabled_components\":[\".X$Y\"]", p -> apps.rootzdAppDetail("p.a", p));
        ok("enabled p.a/.X$Y", p -> apps.rootzdCompEnable("p.a", ".X$Y", p));
        // 4 is the size of data/p.a/cache/c, the only cache file seeded for p.a.
        ok("[{\"package\":\"p.a\",\"cache_bytes\":4}]", apps::rootzdCleanupList);
        ok("cleared p.a: 4 bytes", p -> apps.rootzdCleanupClear("p.a", p));
        // Only gone has data without an apps entry, and its single file holds 5 bytes.
        ok("[{\"package\":\"gone\",\"bytes\":5}]", apps::rootzdCorpses);
        ok("[{\"name\":\"n\",\"dir\":false,\"size\":3}]", p -> apps.rootzdFsList("/sd", p));
        // The expected value is the 3-byte content of fs/sd/n, base64-encoded.
        ok("\"data_b64\":\"aGkK\"", p -> apps.rootzdFsRead("/sd/n", p));
    }

    @Test
    public void rootzdRejectsBadInputErrorsDenialAndTimeout() throws Exception {
        seed("ask");
        // When su holds ask the call ends in ROOTZD_TIMEOUT, and when it holds deny the call ends
        // in ROOTZD_ERROR.
        assertEquals("ROOTZD_TIMEOUT", text(apps::rootzdApps));
        seed("deny");
        assertEquals("ROOTZD_ERROR", text(apps::rootzdCorpses));
        seed("grant");
        assertEquals("ROOTZD_ERROR", text(p -> apps.rootzdPkgStop("no.such", p)));
        // A path without a leading slash and a component name containing ";" both fail as
        // APPS_ERROR, not ROOTZD_ERROR.
        assertEquals("APPS_ERROR", text(p -> apps.rootzdFsRead("sd/n", p)));
        assertEquals("APPS_ERROR", text(p -> apps.rootzdCompDisable("p.a", "X;reboot", p)));
    }
}
