/*
 * Handles only the boot-completed broadcast, reading vpn_blocked from the same rooted_audit prefs
 * file that AuditModule uses.
 */
package com.galverio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.ObjectUtil;
import unnamed.PlatformHelper;

/**
 * Restarts the network firewall after a reboot.
 *
 * Only starts the VPN service when the saved blocked-app list is non-empty.
 */
public final class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ObjectUtil.areEqual(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            return;
        }
        SharedPreferences prefs =
            context.getSharedPreferences("rooted_audit", Context.MODE_PRIVATE);
        String blocked = prefs.getString("vpn_blocked", null);
        // "[]" is the text of an empty list, so a saved but cleared list also skips the start.
        if (blocked == null || blocked.length() == 0 || blocked.equals("[]")) {
            return;
        }
        // Any other value starts the service, which stops itself if nothing is left to block after
        // filtering.
        PlatformHelper.startServiceCompat(context, new Intent(context, BlockedTrafficVpnService.class));
    }
}
