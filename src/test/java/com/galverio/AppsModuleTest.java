package com.galverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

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
    private final AppsModule apps = new AppsModule(new ReactApplicationContext(app));

    private PackageInfo install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.2";
        pi.setLongVersionCode(7);
        pi.requestedPermissions = new String[] {"android.permission.CAMERA"};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.targetSdkVersion = 33;
        ActivityInfo a = new ActivityInfo();
        a.packageName = pkg;
        a.name = pkg + ".Main";
        a.applicationInfo = pi.applicationInfo;
        pi.activities = new ActivityInfo[] {a};
        ServiceInfo s = new ServiceInfo();
        s.packageName = pkg;
        s.name = pkg + ".Sync$Job";
        s.applicationInfo = pi.applicationInfo;
        pi.services = new ServiceInfo[] {s};
        shadowOf(app.getPackageManager()).installPackage(pi);
        return pi;
    }

    @Test
    public void listsAppsWithVersions() throws Exception {
        install("com.example.a");
        install("com.example.b");
        List<Map<String, Object>> rows = (List) TestPromise.of(apps::listApps).value;
        assertEquals(3, rows.size());
        for (Map<String, Object> r : rows) {
            assertEquals(r.get("package").equals("com.galverio"), r.get("own_app"));
            if (r.get("package").equals("com.example.b")) {
                assertEquals("1.2", r.get("version_name"));
                assertEquals(7.0, r.get("version_code"));
            }
        }
    }

    @Test
    public void opensAppInfoAndUninstallDialog() throws Exception {
        assertEquals(true, TestPromise.of(p -> apps.openAppInfo("com.example.a", p)).value);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.example.a", i.getDataString());
        assertEquals(true, TestPromise.of(p -> apps.uninstallApp("com.example.a", p)).value);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, shadowOf(app).getNextStartedActivity().getAction());
        // With activity checks on, nothing handles the intents here, so both launches fail.
        shadowOf(app).checkActivities(true);
        assertEquals(false, TestPromise.of(p -> apps.openAppInfo("com.example.a", p)).value);
        assertEquals(false, TestPromise.of(p -> apps.uninstallApp("com.example.a", p)).value);
    }

    @Test
    public void listsComponentsAndAppDetail() throws Exception {
        install("com.example.a");
        app.getPackageManager().setComponentEnabledSetting(new ComponentName("com.example.a", "com.example.a.Main"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertEquals("{\"pkg\":\"com.example.a\",\"activities\":[{\"name\":\"com.example.a.Main\",\"state\":2}],"
                + "\"services\":[{\"name\":\"com.example.a.Sync$Job\",\"state\":0}],\"receivers\":[],\"providers\":[]}",
                TestPromise.of(p -> apps.compsList("com.example.a", p)).value.toString());
        Map<String, Object> d = (Map) TestPromise.of(p -> apps.getAppDetail("com.example.a", p)).value;
        assertEquals(33.0, d.get("target_sdk"));
        assertEquals(List.of("android.permission.CAMERA"), d.get("declared_permissions"));
        assertEquals("APPS_ERROR", TestPromise.of(p -> apps.compsList("com..a", p)).code);
        assertEquals("APPS_ERROR", TestPromise.of(p -> apps.compsList("no.such", p)).code);
        assertEquals("APPS_ERROR", TestPromise.of(p -> apps.getAppDetail("no.such", p)).code);
    }

    @Test
    public void findsDefaultLauncherButNotTheChooser() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "android";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, ri);
        assertNull(TestPromise.of(apps::defaultLauncher).value);
        ri.activityInfo.packageName = "com.example.home";
        assertEquals("com.example.home", TestPromise.of(apps::defaultLauncher).value);
    }

    /** Lays out the device dir the rootzd stand-in works on; grant is what su answers. */
    private static void seed(String grant) throws Exception {
        assertEquals(0, new ProcessBuilder("sh", "-c", "rm -rf \"$ROOTZD_ROOT\"; mkdir -p \"$ROOTZD_ROOT\" && cd \"$ROOTZD_ROOT\""
                + " && mkdir -p apps data/com.a/cache data/gone fs/sdcard && echo A > apps/com.a && echo B > apps/com.b"
                + " && echo xyz > data/com.a/cache/c && echo 1234 > data/gone/f && echo hi > fs/sdcard/n.txt"
                + " && echo com.a > running && echo " + grant + " > su").start().waitFor());
    }

    private static String root(Consumer<Promise> call) throws Exception {
        TestPromise p = TestPromise.of(call);
        return p.code != null ? p.code : (String) p.value;
    }

    private static void ok(String part, Consumer<Promise> call) throws Exception {
        String out = root(call);
        assertTrue(out, out.contains(part));
    }

    @Test
    public void rootzdCommandsActOnTheDevice() throws Exception {
        seed("grant");
        ok("{\"package\":\"com.a\",\"label\":\"A\",\"enabled\":true", apps::rootzdApps);
        ok("blocked com.a", p -> apps.rootzdFirewallBlock("com.a", p));
        ok("[\"com.a\"]", apps::rootzdFirewallList);
        ok("allowed com.a", p -> apps.rootzdFirewallAllow("com.a", p));
        ok("[]", apps::rootzdFirewallList);
        ok("disabled com.b", p -> apps.rootzdPkgDisable("com.b", p));
        ok("\"com.b\",\"label\":\"B\",\"enabled\":false", apps::rootzdApps);
        ok("enabled com.b", p -> apps.rootzdPkgEnable("com.b", p));
        ok("stopped com.a", p -> apps.rootzdPkgStop("com.a", p));
        ok("disabled com.a/.X$Y", p -> apps.rootzdCompDisable("com.a", ".X$Y", p));
        ok("\"running\":false,\"data_bytes\":4,\"disabled_components\":[\".X$Y\"]", p -> apps.rootzdAppDetail("com.a", p));
        ok("enabled com.a/.X$Y", p -> apps.rootzdCompEnable("com.a", ".X$Y", p));
        ok("[{\"package\":\"com.a\",\"cache_bytes\":4}]", apps::rootzdCleanupList);
        ok("cleared com.a: 4 bytes", p -> apps.rootzdCleanupClear("com.a", p));
        ok("[{\"package\":\"gone\",\"bytes\":5}]", apps::rootzdCorpses);
        ok("[{\"name\":\"n.txt\",\"dir\":false,\"size\":3}]", p -> apps.rootzdFsList("/sdcard", p));
        ok("\"data_b64\":\"aGkK\"", p -> apps.rootzdFsRead("/sdcard/n.txt", p));
    }

    @Test
    public void rootzdRejectsBadInputErrorsDenialAndTimeout() throws Exception {
        seed("ask");
        assertEquals("ROOTZD_TIMEOUT", root(apps::rootzdApps));
        seed("deny");
        assertEquals("ROOTZD_ERROR", root(apps::rootzdCorpses));
        seed("grant");
        assertEquals("ROOTZD_ERROR", root(p -> apps.rootzdPkgStop("no.such", p)));
        assertEquals("APPS_ERROR", root(p -> apps.rootzdFsRead("sdcard/n.txt", p)));
        assertEquals("APPS_ERROR", root(p -> apps.rootzdCompDisable("com.a", "X;reboot", p)));
    }
}
