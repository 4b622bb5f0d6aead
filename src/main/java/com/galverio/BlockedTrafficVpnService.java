/*
 * Foreground VPN service that sends all IPv4 and IPv6 traffic of the apps on the saved list into a
 * local tunnel and leaves every other app's traffic alone. onStartCommand filters the list, builds
 * and establishes the tunnel, shows the ongoing notification and hands the descriptor to a daemon
 * worker thread. onDestroy closes the descriptor. Static volatile fields hold running state,
 * counts and the last error for other code in the process to poll.
 */
package com.galverio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.BackgroundTask;
import unnamed.BlockedAppStore;
import unnamed.CollectionUtil;
import unnamed.ForegroundHelper;
import unnamed.PlatformHelper;

/**
 * VPN service that routes the traffic of the blocked apps into a local
 * tunnel, cutting them off from the network while it runs.
 *
 * The app's own packages are always excluded from the tunnel.
 */
public final class BlockedTrafficVpnService extends VpnService {

    public static volatile boolean vpnRunning = false;
    public static volatile int blockedAppCount = 0;
    // Counters reset each time the tunnel is established.
    public static volatile long rxBytes = 0;
    public static volatile long txBytes = 0;
    // Packets and bytes the drain thread has read from the tunnel and dropped.
    public static volatile long droppedPackets = 0;
    public static volatile long droppedBytes = 0;
    // Last start failure, or null.
    public static volatile String lastError = null;
    /**
     * Kept so onDestroy can close it; closing the descriptor tears down the tunnel.
     */
    public ParcelFileDescriptor tunnelDescriptor;

    // The app's own packages are never routed into the tunnel.
    public static final Set ownPackages = CollectionUtil.setOf(new String[]{
        "com.galverio",
        "com.galverio.preview",
        "com.galverio.guardian_angel",
        "com.galverio.rootz"
    });

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        List<String> toBlock = new ArrayList<>();
        for (String pkg : BlockedAppStore.loadBlocked(this)) {
            if (!ownPackages.contains(pkg)) {
                toBlock.add(pkg);
            }
        }
        // Counts the packages left after filtering, including ones that later turn out not to be
        // installed.
        blockedAppCount = toBlock.size();

        if (toBlock.isEmpty()) {
            // Nothing to block, so the service has nothing to do.
            stopSelf();
            return START_NOT_STICKY;
        }

        lastError = null;
        try {
            // The default routes send all of an allowed app's IPv4 and IPv6 traffic into the
            // tunnel; only apps passed to addAllowedApplication use this VPN.
            VpnService.Builder builder = new VpnService.Builder()
                .setSession("Root My Android firewall")
                .setMtu(1500)
                .addAddress("10.111.111.1", 32)
                .addRoute("0.0.0.0", 0)
                .addAddress("fd1f:db70:11::1", 128)
                .addRoute("::", 0);

            int allowed = 0;
            for (String pkg : toBlock) {
                try {
                    builder.addAllowedApplication(pkg);
                    allowed++;
                } catch (Exception ignored) {
                    // Package may not be installed - skip it.
                }
            }
            // With no allowed application added, the VPN would apply to every app on the device,
            // so the service stops instead.
            if (allowed == 0) {
                lastError = "no blocked package is installed";
                stopSelf();
                return START_NOT_STICKY;
            }

            // The notification shows the filtered list size, not the number of packages actually
            // added.
            showBlockedNotification(toBlock.size());

            // The VPN must be allowed before the tunnel is established.
            if (VpnService.prepare(this) != null) {
                lastError = "VPN permission was not granted";
                stopSelf();
                return START_NOT_STICKY;
            }

            // establish() returns null when the app is not prepared or consent was revoked, so
            // this reports the same message as the check above.
            ParcelFileDescriptor tun = builder.establish();
            if (tun == null) {
                lastError = "VPN permission was not granted";
                stopSelf();
                return START_NOT_STICKY;
            }
            if (tunnelDescriptor != null) tunnelDescriptor.close();
            tunnelDescriptor = tun;
            vpnRunning = true;
            rxBytes = 0;
            txBytes = 0;
            droppedPackets = 0;
            droppedBytes = 0;

            // Background worker on the tunnel descriptor.
            Thread drain = new Thread(new BackgroundTask(1, tun));
            // A daemon thread does not keep the process alive on its own.
            drain.setDaemon(true);
            drain.start();
        } catch (Exception e) {
            String msg = e.getMessage();
            lastError = msg != null ? msg : "VPN establish failed";
            stopSelf();
            return START_NOT_STICKY;
        }

        // START_STICKY asks the system to recreate the service if it is killed; each failure path
        // returns START_NOT_STICKY so a failed start is not retried.
        return START_STICKY;
    }

    /**
     * Builds the ongoing firewall notification and moves the service to the foreground with it; on
     * Android 8 and later a notification channel is created first.
     */
    public final void showBlockedNotification(int count) {
        NotificationManager manager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            PlatformHelper.verifyChannelApi();
            manager.createNotificationChannel(PlatformHelper.createChannel());
        }

        Intent open = new Intent(this, MainActivity.class);
        // PendingIntents need an explicit mutability flag on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(
            this, 0, open, PendingIntent.FLAG_IMMUTABLE);

        // Example text: a count of 1 gives "Blocking network for 1 app" and 3 gives "…3 apps";
        // before Android 8 there are no channels, so low priority is set on the builder instead.
        Notification notification = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
            ? PlatformHelper.createNotificationBuilder(this)
            : new Notification.Builder(this).setPriority(Notification.PRIORITY_LOW))
            .setContentTitle("Firewall active")
            .setContentText("Blocking network for " + count + " app" + (count == 1 ? "" : "s"))
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build();

        // Android 14+ goes through a separate foreground-start helper.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundHelper.startForeground(this, notification);
        } else {
            // Id 1 identifies this notification, so posting again with the same id replaces it.
            startForeground(1, notification);
        }
    }

    @Override
    public final void onDestroy() {
        // Cleared first so pollers stop reporting a live firewall even if closing fails.
        vpnRunning = false;
        try {
            if (tunnelDescriptor != null) {
                tunnelDescriptor.close();
            }
        } catch (Exception ignored) {
        }
        // Nulled so a repeated onDestroy does not close the same descriptor twice.
        tunnelDescriptor = null;
        super.onDestroy();
    }
}
