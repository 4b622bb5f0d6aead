/*
 * Tests the VPN firewall path: the module that handles consent and the blocked-package list,
 * BlockedTrafficVpnService that builds the tunnel and counts dropped traffic, and
 * BootCompletedReceiver. ShadowVpnBuilder records what the service asks the builder for, and
 * ShadowVpnService.setPrepareResult(null) makes consent count as granted. The blocked list is
 * shared as a JSON array under "vpn_blocked" in the "rooted_audit" preferences. save() writes that
 * array directly so service and receiver tests can skip the module.
 */
package com.galverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.ParcelFileDescriptor;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class VpnFirewallTest {
    /**
     * Class name compared against the component of started and stopped service intents.
     */
    private static final String SVC = BlockedTrafficVpnService.class.getName();
    private final Application app = RuntimeEnvironment.getApplication();
    private final VpnFirewallModule vpn = new VpnFirewallModule(new ReactApplicationContext(app));

    private static Object call(Consumer<Promise> method) throws Exception {
        return TestPromise.get(method);
    }

    private static JavaOnlyArray list(String... pkgs) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (String p : pkgs) array.pushString(p);
        return array;
    }

    private void save(String blocked) {
        // commit() writes synchronously, so the value is in place before the service or receiver
        // reads it.
        app.getSharedPreferences("rooted_audit", 0).edit().putString("vpn_blocked", blocked).commit();
    }

    private ServiceController<BlockedTrafficVpnService> startService() {
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(BlockedTrafficVpnService.class).create().startCommand(0, 1);
    }

    private JSONObject stats() throws Exception {
        return new JSONObject((String) call(vpn::stats));
    }

    @Test
    public void consentStatus() throws Exception {
        // Until the prepare result is cleared, the status is "needed".
        assertEquals("needed", call(vpn::vpnConsentStatus));
        ShadowVpnService.setPrepareResult(null);
        assertEquals("granted", call(vpn::vpnConsentStatus));
    }

    @Test
    public void setBlockedAsksConsentStartsStopsAndSavesTheList() throws Exception {
        // Without consent, the consent activity is launched and no service is started.
        assertEquals("consent", call(p -> vpn.setBlocked(list("a.b", "c.d"), p)));
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());

        ShadowVpnService.setPrepareResult(null);
        // Duplicates, the name with a space and the app's own package are dropped, and the
        // first-seen order a.b, c.d is kept.
        assertEquals("started", call(p -> vpn.setBlocked(list("a.b", "a b", "com.galverio", "c.d", "a.b"), p)));
        assertEquals(SVC, shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("{\"blocked\":[\"a.b\",\"c.d\"]}", call(vpn::getBlocked));

        // An empty list stops the service and saves an empty array.
        assertEquals("stopped", call(p -> vpn.setBlocked(list(), p)));
        assertEquals(SVC, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("{\"blocked\":[]}", call(vpn::getBlocked));
        // Any other text under the key (setPref can write one) reads as an empty list.
        save("a.b");
        assertEquals("{\"blocked\":[]}", call(vpn::getBlocked));
    }

    @Test
    public void serviceBlocksSavedAppsAndCountsDroppedPackets() throws Exception {
        File packets = File.createTempFile("packets", ".bin");
        packets.deleteOnExit();
        // Each packet is a 2-byte big-endian length followed by that many zero bytes, giving three
        // packets of 60, 1500 and 40 bytes, which total 1600.
        ByteBuffer file = ByteBuffer.allocate(6 + 60 + 1500 + 40);
        for (int len : new int[] {60, 1500, 40}) file.putShort((short) len).put(new byte[len]);
        Files.write(packets.toPath(), file.array());
        System.setProperty("vpn.packets", packets.getPath());
        for (String pkg : new String[] {"pkg.one", "pkg.two"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Only installed packages other than the app itself reach allowedApps, yet blocked_count
        // below is 3, which counts pkg.gone but not com.galverio.
        save("[\"com.galverio\",\"pkg.one\",\"pkg.gone\",\"pkg.two\"]");
        ShadowVpnService.setPrepareResult(null);

        ServiceController<BlockedTrafficVpnService> service = startService();
        ShadowVpnBuilder tun = ShadowVpnBuilder.established;
        assertEquals(List.of("pkg.one", "pkg.two"), tun.allowedApps);
        // One IPv4 and one IPv6 address, with default routes for both families, send all traffic
        // of the allowed apps into the tunnel.
        assertEquals(List.of("10.111.111.1/32", "fd1f:db70:11::1/128"), tun.addresses);
        assertEquals(List.of("0.0.0.0/0", "::/0"), tun.routes);
        // The foreground notification's content intent opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(service.get())
            .getLastForegroundNotification().contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(true, call(vpn::isRunning));

        // Waits up to 500 × 10 ms = 5 s for all 1600 bytes to be counted.
        for (int i = 0; i < 500 && BlockedTrafficVpnService.droppedBytes < 1600; i++) Thread.sleep(10);
        assertEquals("{\"running\":true,\"blocked_count\":3,\"dropped_packets\":3,\"dropped_bytes\":1600,"
            + "\"error\":null}", stats().toString());
        System.clearProperty("vpn.packets");
        // A second start, as after the list changes, replaces the tunnel and closes the old one.
        ParcelFileDescriptor first = service.get().tunnelDescriptor;
        service.startCommand(0, 2);
        // The old tunnel's descriptor is invalid after the second start.
        assertEquals(false, first.getFileDescriptor().valid());
        service.destroy();
        assertEquals(false, call(vpn::isRunning));
    }

    @Test
    public void serviceStopsWithNothingToBlockAndStatsQuoteTheError() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        save("[\"pkg.gone\"]");
        // No saved package is installed, so the service stops itself and records an error message
        // that stats returns.
        assertEquals(true, shadowOf(startService().get()).isStoppedBySelf());
        assertEquals("no blocked package is installed", stats().get("error"));
        save("[]");
        // An empty list also makes the service stop itself.
        assertEquals(true, shadowOf(startService().get()).isStoppedBySelf());
        assertEquals(0, stats().get("blocked_count"));
    }

    @Test
    public void bootStartsTheServiceOnlyForASavedList() {
        // Of the two saved lists, only the non-empty one makes the receiver start the service.
        for (String saved : new String[] {"[]", "[\"pkg.one\"]"}) {
            save(saved);
            new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        }
        assertEquals(SVC, shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Only one start intent was queued.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
