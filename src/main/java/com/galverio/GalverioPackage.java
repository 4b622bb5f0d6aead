/*
 * Registers the app's native parts with React Native: the four modules and the QR scanner view.
 */
package com.galverio;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class GalverioPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Four native modules, each built with the same React context; React Native exposes each
        // to JavaScript under the name it reports.
        return Arrays.asList(
            new AppsModule(reactContext),
            new AuditModule(reactContext),
            new ScanModule(reactContext),
            new VpnFirewallModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A single view manager is enough; it creates QrScanView instances and stops their
        // scanning when React Native drops them.
        return Collections.singletonList(new QrScanViewManager());
    }
}
