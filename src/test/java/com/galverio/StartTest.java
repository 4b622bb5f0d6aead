/*
 * Starts MainActivity under Robolectric and checks that the package exposes four native modules in
 * a fixed order plus the QR view manager. It then calls the VPN module's consent status directly
 * with an inline Promise.
 */
package com.galverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsAndCallsAModuleThroughThePackage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getWindow().getDecorView().isShown());
        GalverioPackage pkg = new GalverioPackage();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        List<String> names = new ArrayList<>();
        for (NativeModule module : pkg.createNativeModules(context)) names.add(module.getName());
        // Other tests fetch modules by index, so they depend on this exact order.
        assertEquals(List.of("AppsModule", "AuditModule", "ScanModule", "VpnFirewallModule"), names);
        assertEquals("QrScanView", pkg.createViewManagers(context).get(0).getName());

        List<Object> resolved = new ArrayList<>();
        ((VpnFirewallModule) pkg.createNativeModules(context).get(3)).vpnConsentStatus(new Promise() {
            public void resolve(Object value) { resolved.add(value); }
            public void reject(String code, String message) { }
            public void reject(String code, String message, Throwable throwable) { }
        });
        // Both reject overloads do nothing, so a rejection leaves the list empty and fails here.
        assertEquals(List.of("needed"), resolved);
    }
}
