/*
 * Exercises the audit native module under Robolectric, calling each method through TestPromise and
 * checking the value or reject code it settles with. The module comes from index 1 of the
 * package's module list, so these tests rely on that order. They cover the device id, preferences
 * kept in the "rooted_audit" shared preferences, the device name from Build, AES-GCM backup
 * encryption under a keystore key, backup participation counts over shadow-installed packages, and
 * battery and storage readings.
 */
package com.galverio;

import static android.os.BatteryManager.*;
import static com.galverio.TestPromise.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.util.Base64;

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
    private final AuditModule audit = TestPromise.module(1);

    @Test
    public void keepsDeviceIdAndPrefsInRootedAudit() throws Exception {
        String id = text(audit::getDeviceId);
        // A second module instance must report the same id, so the id cannot be made fresh per
        // instance.
        assertEquals(id, text(TestPromise.<AuditModule>module(1)::getDeviceId));
        // An unset key comes back as the text "null" because text() applies String.valueOf to a
        // null result.
        assertEquals("null", text(p -> audit.getPref("theme", p)));
        assertEquals("true", text(p -> audit.setPref("theme", "dark", p)));
        assertEquals("dark", text(p -> audit.getPref("theme", p)));
        assertEquals("dark", app.getSharedPreferences("rooted_audit", Context.MODE_PRIVATE).getString("theme", null));
    }

    @Test
    public void namesDevice() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 7 ");
        // The model's trailing space is dropped and one space joins manufacturer and model.
        assertEquals("Acme Phone 7", text(audit::getDeviceName));
    }

    @Test
    public void encryptsBackupUnderOneKeystoreKey() throws Exception {
        // The test KeystoreProvider is registered under the "AndroidKeyStore" name so the test can
        // load the module's key and decrypt with it.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new KeystoreProvider());
        // Two rounds check that both outputs decrypt under the same "rma_backup_key" alias.
        for (int i = 0; i < 2; i++) {
            Map r = (Map) TestPromise.get(p -> audit.encryptBackup("hello", p));
            // 33 bytes is a 12-byte nonce, the 5 bytes of "hello" and a 16-byte (128-bit) GCM tag.
            assertEquals(33, r.get("size_bytes"));
            byte[] data = Base64.decode((String) r.get("data_b64"), Base64.NO_WRAP);
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the GCM nonce; the rest is ciphertext followed by the tag.
            c.init(Cipher.DECRYPT_MODE, ks.getKey("rma_backup_key", null), new GCMParameterSpec(128, data, 0, 12));
            assertEquals("hello", new String(c.doFinal(Arrays.copyOfRange(data, 12, data.length)), "UTF-8"));
        }
        // A null plaintext rejects, and text() returns the reject code.
        assertEquals("AUDIT_ERROR", text(p -> audit.encryptBackup(null, p)));
    }

    /**
     * Registers a package with the given flags and target SDK 30 in the shadow package manager.
     */
    private void install(String pkg, int flags) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.flags = flags;
        pi.applicationInfo.targetSdkVersion = 30;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void auditsBackupParticipation() throws Exception {
        install("z.u", ApplicationInfo.FLAG_ALLOW_BACKUP);
        install("b.s", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        Map r = (Map) TestPromise.get(audit::collectBackupAudit);
        // The updated system app is not counted as a user app, and only the FLAG_ALLOW_BACKUP app
        // counts as participating.
        assertEquals("{\"installed_total\":2,\"user_apps\":1,\"participating\":1,\"excluded\":1}", r.get("counts").toString());
        // b.s comes before z.u in the list, and with no label set the label equals the package
        // name.
        assertTrue(r.get("packages").toString().startsWith(
                "[{\"package\":\"b.s\",\"label\":\"b.s\",\"allow_backup\":false,\"system_app\":true,\"target_sdk\":30},{\"package\":\"z.u\""));
    }

    @Test
    public void readsBatteryAndStorage() throws Exception {
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BATTERY_PROPERTY_CAPACITY, 77);
        // The temperature extra is in tenths of a degree, so 312 reports as 31.2.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_TEMPERATURE, 312)
                .putExtra(EXTRA_VOLTAGE, 4100).putExtra(EXTRA_HEALTH, BATTERY_HEALTH_GOOD));
        assertEquals("{\"level_percent\":77,\"temperature_c\":31.2,\"voltage_mv\":4100,\"health\":\"good\"}",
                text(audit::getHealth));
        // With 4096-byte blocks, total is 100 × 4096 = 409600, free uses the 30 available blocks
        // (30 × 4096 = 122880) rather than the 40 free ones, and used is the difference, 286720.
        ShadowStatFs.registerStats(app.getFilesDir(), 100, 40, 30);
        assertEquals("{\"total_bytes\":409600,\"free_bytes\":122880,\"used_bytes\":286720}",
                text(audit::getStorage));
    }
}
