/*
 * React Native bridge module that exposes device facts, a key/value store, Keystore-backed backup
 * encryption, an installed-package backup audit, and battery and storage readings to JavaScript.
 * Each @ReactMethod resolves its Promise with a string, boolean or WritableMap. If anything in its
 * body throws, it rejects with code AUDIT_ERROR and the exception message. The one
 * SharedPreferences file opened in the constructor is the only state the methods share, and it
 * backs the device id and the generic getPref/setPref pair. encryptBackup instead keeps a single
 * AES key in the Android Keystore under a fixed alias, created on first use.
 */
package com.galverio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.StatFs;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import unnamed.AuditModuleCompanion;
import unnamed.CharsetDefaults;
import unnamed.ObjectUtil;
import unnamed.PackageRow;
import unnamed.PackageRowComparator;
import unnamed.TextUtil;

public final class AuditModule extends ReactContextBaseJavaModule {

    /**
     * BootCompletedReceiver opens this same file name and reads its vpn_blocked key from it, a key
     * that setPref can also write.
     */
    private static final String PREFS_NAME = "rooted_audit";
    private static final String KEY_DEVICE_ID = "audit_device_id";
    private static final String KEY_ALIAS = "rma_backup_key";

    /**
     * Opened once per module instance in MODE_PRIVATE, so the file is private to this app; every
     * pref method below goes through this handle.
     */
    private final SharedPreferences prefs;

    public AuditModule(ReactApplicationContext context) {
        super(context);
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getName() {
        return "AuditModule";
    }

    // ── Device ────────────────────────────────────────────────────────────────

    /** Stable per-install device id, generated once and persisted. */
    @ReactMethod
    public final void getDeviceId(Promise promise) {
        try {
            // A missing key returns null, which is the signal to create a fresh random UUID; later
            // calls find the stored value instead.
            String id = prefs.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply() writes to disk asynchronously, but the in-memory value is visible at
                // once, so an immediate second call returns the same id.
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            promise.resolve(id);
        } catch (Exception e) {
            promise.reject("AUDIT_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public final void getDeviceName(Promise promise) {
        try {
            // Example: manufacturer "Google" and model "Pixel 7" give "Google Pixel 7".
            String name = Build.MANUFACTURER + " " + Build.MODEL;
            promise.resolve(TextUtil.trim(name).toString());
        } catch (Exception e) {
            promise.reject("AUDIT_ERROR", e.getMessage(), e);
        }
    }

    // ── Key/value prefs ───────────────────────────────────────────────────────

    @ReactMethod
    public final void getPref(String key, Promise promise) {
        try {
            // A key that was never set resolves to null, so JavaScript sees null rather than a
            // rejection.
            promise.resolve(prefs.getString(key, null));
        } catch (Exception e) {
            promise.reject("AUDIT_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public final void setPref(String key, String value, Promise promise) {
        try {
            // The promise resolves true as soon as the edit is queued; apply() does not report
            // disk-write failures back to the caller.
            prefs.edit().putString(key, value).apply();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("AUDIT_ERROR", e.getMessage(), e);
        }
    }

    // ── AES-256-GCM backup encryption (Android Keystore key) ─────────────────

    @ReactMethod
    public final void encryptBackup(String plaintext, Promise promise) {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);

            SecretKey key;
            // The key is generated on the first call and reused afterwards, so every backup from
            // this install is encrypted under the same Keystore key.
            if (ks.containsAlias(KEY_ALIAS)) {
                key = ((KeyStore.SecretKeyEntry) ks.getEntry(KEY_ALIAS, null)).getSecretKey();
            } else {
                KeyGenerator gen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                // The decrypt purpose is granted too, and the GCM block mode with no padding must
                // match the AES/GCM/NoPadding transformation used below, or cipher init fails.
                gen.init(new KeyGenParameterSpec.Builder(
                        KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256)
                        .build());
                key = gen.generateKey();
            }

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the Keystore generates a fresh random one for each encryption;
            // that is why it is read back with getIV() and stored with the data.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(plaintext.getBytes(CharsetDefaults.DEFAULT));
            byte[] iv = cipher.getIV();

            // Output layout: IV followed by ciphertext.
            byte[] combined = new byte[iv.length + encrypted.length];
            // Example: a 5-byte plaintext gives a 12-byte IV, 5 ciphertext bytes and the 16-byte
            // GCM tag that doFinal appends, so combined and size_bytes are 33.
            System.arraycopy(iv, 0, combined, 0, iv.length);
            System.arraycopy(encrypted, 0, combined, iv.length, encrypted.length);

            WritableMap result = Arguments.createMap();
            // NO_WRAP keeps the Base64 text on one line with no newline characters.
            result.putString("data_b64", Base64.encodeToString(combined, Base64.NO_WRAP));
            result.putInt("size_bytes", combined.length);
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject("AUDIT_ERROR", e.getMessage(), e);
        }
    }

    // ── System audit: installed packages ─────────────────────────────────────

    @ReactMethod
    public final void collectBackupAudit(Promise promise) {
        try {
            PackageManager pm = getReactApplicationContext().getPackageManager();
            // The loop skips the app's own package, so every count below excludes it.
            String ownPackage = getReactApplicationContext().getPackageName();
            List<ApplicationInfo> installed =
                    pm.getInstalledApplications(PackageManager.GET_META_DATA);

            List<PackageRow> rows = new ArrayList<>(installed.size());
            int userApps = 0, participating = 0, excluded = 0;
            for (ApplicationInfo app : installed) {
                if (ObjectUtil.areEqual(app.packageName, ownPackage)) continue;

                // Updated system apps count as system too, so user_apps counts only packages that
                // carry neither flag.
                boolean isSystem = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                if (!isSystem) userApps++;

                // Each package lands in exactly one of participating or excluded, so those two
                // always sum to installed_total.
                boolean allow = (app.flags & ApplicationInfo.FLAG_ALLOW_BACKUP) != 0;
                if (allow) participating++; else excluded++;

                String label;
                // A failing label lookup does not abort the audit; the package name is used as the
                // label instead.
                try {
                    label = pm.getApplicationLabel(app).toString();
                } catch (Exception e) {
                    label = app.packageName;
                }

                rows.add(new PackageRow(
                        Objects.requireNonNull(app.packageName),
                        Objects.requireNonNull(label),
                        allow,
                        isSystem,
                        app.targetSdkVersion));
            }
            // Lists of zero or one row are already ordered, so the sort is skipped for them.
            if (rows.size() > 1) Collections.sort(rows, new PackageRowComparator(0));

            WritableArray packages = Arguments.createArray();
            for (PackageRow r : rows) {
                WritableMap m = Arguments.createMap();
                m.putString("package", r.packageName);
                m.putString("label", r.label);
                m.putBoolean("allow_backup", r.allowBackup);
                m.putBoolean("system_app", r.systemApp);
                m.putInt("target_sdk", r.targetSdk);
                packages.pushMap(m);
            }

            WritableMap counts = Arguments.createMap();
            // This counts rows, not the raw installed list, so it is one less than
            // installed.size() when the app's own package was listed.
            counts.putInt("installed_total", rows.size());
            counts.putInt("user_apps", userApps);
            counts.putInt("participating", participating);
            counts.putInt("excluded", excluded);

            WritableMap result = Arguments.createMap();
            // Example output: "Android 14 (SDK 34)".
            result.putString("os", "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
            result.putString("build_fingerprint", Build.FINGERPRINT);
            result.putMap("counts", counts);
            result.putArray("packages", packages);
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject("AUDIT_ERROR", e.getMessage(), e);
        }
    }

    // ── Battery ───────────────────────────────────────────────────────────────

    @ReactMethod
    public final void getHealth(Promise promise) {
        try {
            BatteryManager bm = (BatteryManager) getReactApplicationContext()
                    .getSystemService(Context.BATTERY_SERVICE);
            // Capacity is the charge level as a percentage, read directly from the battery
            // service.
            int level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            // A null receiver registers nothing and only returns the last sticky
            // ACTION_BATTERY_CHANGED broadcast, or null if there is none; each extra then falls
            // back to -1.
            Intent batteryIntent = getReactApplicationContext()
                    .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int tempTenth = batteryIntent != null
                    ? batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) : -1;
            int voltageMv = batteryIntent != null
                    ? batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) : -1;
            int healthCode = batteryIntent != null
                    ? batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1) : -1;

            String health;
            // Any code not listed, including the -1 from a missing broadcast, maps to "unknown".
            switch (healthCode) {
                case BatteryManager.BATTERY_HEALTH_GOOD: health = "good"; break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT: health = "overheating"; break;
                case BatteryManager.BATTERY_HEALTH_DEAD: health = "dead"; break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: health = "over voltage"; break;
                case BatteryManager.BATTERY_HEALTH_COLD: health = "cold"; break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: health = "failure"; break;
                default: health = "unknown";
            }

            WritableMap result = Arguments.createMap();
            result.putInt("level_percent", level);
            // The extra is in tenths of a degree Celsius, so 312 becomes 31.2; any negative
            // reading, including the -1 fallback, is reported as -1.
            result.putDouble("temperature_c", tempTenth >= 0 ? tempTenth / 10.0 : -1);
            result.putInt("voltage_mv", voltageMv);
            result.putString("health", health);
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject("AUDIT_ERROR", e.getMessage(), e);
        }
    }

    // ── Storage ───────────────────────────────────────────────────────────────

    @ReactMethod
    public final void getStorage(Promise promise) {
        try {
            // Measures the filesystem that holds the app's private files directory, not every
            // volume on the device.
            StatFs stat = new StatFs(getReactApplicationContext().getFilesDir().getAbsolutePath());
            // Example: 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes; long arithmetic
            // keeps sizes above 2 GiB from overflowing.
            long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
            // Counts only the blocks available to this app, so used_bytes also includes any space
            // reserved away from it.
            long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            WritableMap result = Arguments.createMap();
            // WritableMap has no long setter, so byte counts travel as doubles, which hold whole
            // numbers exactly up to 2^53.
            result.putDouble("total_bytes", total);
            result.putDouble("free_bytes", free);
            result.putDouble("used_bytes", total - free);
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject("AUDIT_ERROR", e.getMessage(), e);
        }
    }

    public static final AuditModuleCompanion Companion = new AuditModuleCompanion();
}
