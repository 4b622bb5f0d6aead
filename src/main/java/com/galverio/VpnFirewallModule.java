/*
 * Bridges a blocklist-driven VPN service to the React Native side. setBlocked cleans the incoming
 * package list and saves it as a JSON array under vpn_blocked in private preferences. It then
 * stops BlockedTrafficVpnService when the list is empty, opens the system consent screen when VPN
 * permission is missing, or otherwise starts the service. vpnConsentStatus, isRunning and stats
 * only read the consent state or the service's static fields, and getBlocked reads the stored list
 * through ExecutorsUtil. Results go back as plain strings, booleans or hand-built JSON text.
 */
package com.galverio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CollectionUtil;
import unnamed.ExecutorsUtil;
import unnamed.SafeLazy;
import unnamed.ServiceCompat;
import unnamed.VpnFirewallCompanion;

public final class VpnFirewallModule extends ReactContextBaseJavaModule {

    public static final VpnFirewallCompanion Companion = new VpnFirewallCompanion();

    public VpnFirewallModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "VpnFirewallModule";
    }

    /**
     * Preferences are opened on the first call to getPrefs rather than when the module is
     * constructed.
     */
    private final Lazy prefsDelegate = new SafeLazy(() -> createPrefs());

    private final SharedPreferences getPrefs() {
        return (SharedPreferences) prefsDelegate.getValue();
    }

    private SharedPreferences createPrefs() {
        return getReactApplicationContext().getSharedPreferences("rooted_audit", Context.MODE_PRIVATE);
    }

    // Packages of this app family are never blocked.
    private static final Set<String> FAMILY_SET = CollectionUtil.setOf(new String[]{
        "com.galverio",
        "com.galverio.preview",
        "com.galverio.guardian_angel",
        "com.galverio.rootz"
    });

    @ReactMethod
    public final void vpnConsentStatus(Promise promise) {
        // VpnService.prepare returns null once this app holds VPN consent, and otherwise the
        // Intent that asks for it.
        final Intent prepare = VpnService.prepare(getReactApplicationContext());
        promise.resolve(prepare == null ? "granted" : "needed");
    }

    @ReactMethod
    public final void setBlocked(ReadableArray blockedPackages, Promise promise) {
        try {
            final List<String> filtered = new ArrayList<>();
            for (int i = 0; i < blockedPackages.size(); i++) {
                final String pkg = blockedPackages.getString(i);
                if (pkg == null) continue;

                // Keeps only dotted names made of letters, digits and underscores. For example,
                // ["a.b", "a.b", "a b", "com.galverio"] becomes ["a.b"]: the space fails the
                // pattern, the family name is excluded, and the duplicate is dropped while
                // first-seen order is kept.
                if (!pkg.matches("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*$")) continue;
                if (FAMILY_SET.contains(pkg)) continue;
                if (!filtered.contains(pkg)) filtered.add(pkg);
            }

            // Persist intended blocklist.
            final JSONArray pkgs = new JSONArray();
            for (String p : filtered) pkgs.put(p);
            // The list is saved before any service action, so it is stored even when the call ends
            // with consent or stopped; apply writes asynchronously.
            getPrefs().edit().putString("vpn_blocked", pkgs.toString()).apply();

            if (filtered.isEmpty()) {
                // Empty set = stop VPN.
                Intent stop = new Intent(getReactApplicationContext(), BlockedTrafficVpnService.class);
                getReactApplicationContext().stopService(stop);
                promise.resolve("stopped");
                return;
            }

            final Intent prepare = VpnService.prepare(getReactApplicationContext());
            // Without consent the service is not started in this call. The system dialog is opened
            // from the application context, which needs FLAG_ACTIVITY_NEW_TASK. The caller gets
            // consent and must call again after the user agrees.
            if (prepare != null) {
                prepare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getReactApplicationContext().startActivity(prepare);
                promise.resolve("consent");
                return;
            }

            final Intent start = new Intent(getReactApplicationContext(), BlockedTrafficVpnService.class);
            // From API 26 the service is started as a foreground service through the compat
            // helper; older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceCompat.startForegroundService(getReactApplicationContext(), start);
            } else {
                getReactApplicationContext().startService(start);
            }
            promise.resolve("started");
        } catch (Exception e) {
            promise.reject("VPN_FW_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public final void isRunning(Promise promise) {
        promise.resolve(BlockedTrafficVpnService.vpnRunning);
    }

    @ReactMethod
    public final void getBlocked(Promise promise) {
        try {
            final Iterable<String> pkgs = ExecutorsUtil.getBlockedPackages(getReactApplicationContext());
            final JSONArray arr = new JSONArray();
            for (String p : pkgs) arr.put(p);
            // Resolves a JSON string of the form {"blocked":[...]}, not a bridge map.
            promise.resolve("{\"blocked\":" + arr + "}");
        } catch (Exception e) {
            promise.reject("VPN_FW_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public final void stats(Promise promise) {
        // A null lastError is written as the JSON literal null. The other values are read from
        // static fields one after another, so together they may reflect different moments.
        final Object err = BlockedTrafficVpnService.lastError == null
            ? JSONObject.NULL
            : JSONObject.quote(BlockedTrafficVpnService.lastError);

        promise.resolve("{\"running\":" + BlockedTrafficVpnService.vpnRunning +
            ",\"blocked_count\":" + BlockedTrafficVpnService.blockedAppCount +
            ",\"dropped_packets\":" + BlockedTrafficVpnService.droppedPackets +
            ",\"dropped_bytes\":" + BlockedTrafficVpnService.droppedBytes +
            ",\"error\":" + err +
            "}");
    }
}
