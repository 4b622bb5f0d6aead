/*
 * Android 8+ pieces of the firewall: its low-importance notification channel, a notification
 * builder on that channel, and the start of the firewall service, in the foreground from Android 8
 * on.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class PlatformHelper {
    private static final String CHANNEL_ID = "vpn_firewall";

    /** Called before the channel classes are used; the caller has already checked for API 26. */
    public static void verifyChannelApi() {
    }

    public static NotificationChannel createChannel() {
        return new NotificationChannel(CHANNEL_ID, "Firewall", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder createNotificationBuilder(Context context) {
        return new Notification.Builder(context, CHANNEL_ID);
    }

    public static void startServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
