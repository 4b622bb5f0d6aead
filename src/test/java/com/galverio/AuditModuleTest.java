package com.galverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.util.Base64;

import com.facebook.react.bridge.ReactApplicationContext;

import java.security.KeyStore;
import java.security.Security;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.KeystoreProvider;

@RunWith(RobolectricTestRunner.class)
public class AuditModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AuditModule audit = new AuditModule(new ReactApplicationContext(app));

    @Test
    public void keepsDeviceIdAndPrefsInRootedAudit() throws Exception {
        String id = (String) TestPromise.of(audit::getDeviceId).value;
        assertEquals(36, id.length());
        assertEquals(id, TestPromise.of(new AuditModule(new ReactApplicationContext(app))::getDeviceId).value);
        assertNull(TestPromise.of(p -> audit.getPref("theme", p)).value);
        assertEquals(true, TestPromise.of(p -> audit.setPref("theme", "dark", p)).value);
        assertEquals("dark", TestPromise.of(p -> audit.getPref("theme", p)).value);
        assertEquals("dark", app.getSharedPreferences("rooted_audit", Context.MODE_PRIVATE).getString("theme", null));
    }

    @Test
    public void namesDevice() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 7 ");
        assertEquals("Acme Phone 7", TestPromise.of(audit::getDeviceName).value);
    }

    @Test
    public void encryptsBackupUnderOneKeystoreKey() throws Exception {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new KeystoreProvider());
        for (int i = 0; i < 2; i++) {
            Map<String, Object> r = (Map) TestPromise.of(p -> audit.encryptBackup("hello", p)).value;
            assertEquals(33, r.get("size_bytes"));
            byte[] data = Base64.decode((String) r.get("data_b64"), Base64.NO_WRAP);
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, ks.getKey("rma_backup_key", null), new GCMParameterSpec(128, data, 0, 12));
            assertEquals("hello", new String(c.doFinal(Arrays.copyOfRange(data, 12, data.length)), "UTF-8"));
        }
        assertEquals("AUDIT_ERROR", TestPromise.of(p -> audit.encryptBackup(null, p)).code);
    }

    private void install(String pkg, int flags) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.flags = flags;
        pi.applicationInfo.targetSdkVersion = 30;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void auditsBackupParticipation() throws Exception {
        install("com.z.user", ApplicationInfo.FLAG_ALLOW_BACKUP);
        install("com.b.sys", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        Map<String, Object> r = (Map) TestPromise.of(audit::collectBackupAudit).value;
        assertEquals("{\"installed_total\":2,\"user_apps\":1,\"participating\":1,\"excluded\":1}", r.get("counts").toString());
        assertEquals("[{\"package\":\"com.b.sys\",\"label\":\"com.b.sys\",\"allow_backup\":false,\"system_app\":true,\"target_sdk\":30},"
                + "{\"package\":\"com.z.user\",\"label\":\"com.z.user\",\"allow_backup\":true,\"system_app\":false,\"target_sdk\":30}]",
                r.get("packages").toString());
    }

    @Test
    public void readsBatteryAndStorage() throws Exception {
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77);
        assertEquals("{\"level_percent\":77,\"temperature_c\":-1,\"voltage_mv\":-1,\"health\":\"unknown\"}",
                TestPromise.of(audit::getHealth).value.toString());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        assertEquals("{\"level_percent\":77,\"temperature_c\":31.2,\"voltage_mv\":4100,\"health\":\"good\"}",
                TestPromise.of(audit::getHealth).value.toString());
        ShadowStatFs.registerStats(app.getFilesDir(), 100, 40, 30);
        assertEquals("{\"total_bytes\":409600,\"free_bytes\":122880,\"used_bytes\":286720}",
                TestPromise.of(audit::getStorage).value.toString());
    }
}
