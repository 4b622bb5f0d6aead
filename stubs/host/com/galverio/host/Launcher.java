/*
 * Host launcher, a stand-in for the React Native JavaScript side: under Robolectric it starts the
 * real MainActivity from the manifest, builds the modules through GalverioPackage, calls one
 * @ReactMethod by name and prints what its promise resolves or rejects and every event emitted.
 * Arguments (one string, in -Dargs): settings as NAME=VALUE words first (installed=PKG,PKG adds
 * apps; consent=needed withholds VPN consent; vpn.packets=FILE feeds the tunnel;
 * battery=LEVEL,TENTHS_C,MILLIVOLTS,HEALTH, storage=TOTAL,FREE and home=PKG describe the device),
 * then steps joined by " ; ", each MODULE METHOD [ARG...] (a ReadableArray is a JSON array without
 * spaces), "boot" or "qr IMAGE". Not a test: surefire does not run it.
 */
package com.galverio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.StatFs;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import com.galverio.BlockedTrafficVpnService;
import com.galverio.GalverioPackage;
import com.galverio.MainActivity;
import com.galverio.QrScanViewManager;
import com.galverio.ShadowVpnBuilder;

import java.lang.reflect.Method;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.KeystoreProvider;
import unnamed.ThemedContext;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class, Launcher.DeviceStatFs.class})
public class Launcher {

    public static void main(String[] args) {
        // The Robolectric runner loads this class again in its own class loader, so the arguments
        // travel in a system property.
        if (args.length > 0) System.setProperty("args", String.join(" ", args));
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getException()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Application app;
    private MainActivity activity;
    private ReactApplicationContext context;
    /** The firewall service while it is created, as Android keeps one instance of a started service. */
    private ServiceController<BlockedTrafficVpnService> vpnService;

    @Test
    public void run() throws Exception {
        List<String> words = new ArrayList<>(Arrays.asList(System.getProperty("args", "").trim().split("\\s+")));
        while (words.get(0).matches("[\\w.]+=.*")) {
            String[] setting = words.remove(0).split("=", 2);
            System.setProperty(setting[0], setting[1]);
        }
        app = RuntimeEnvironment.getApplication();
        Security.addProvider(new KeystoreProvider());
        // The device: other installed apps, and whether the user already gave VPN consent.
        for (String pkg : System.getProperty("installed", "").split(",")) {
            if (!pkg.isEmpty()) install(pkg);
        }
        if (!"needed".equals(System.getProperty("consent"))) ShadowVpnService.setPrepareResult(null);
        String battery = System.getProperty("battery");
        if (battery != null) {
            // The capacity the battery service reports, and the sticky broadcast with the other figures.
            String[] figures = battery.split(",");
            shadowOf(app.getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, Integer.parseInt(figures[0]));
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.parseInt(figures[1]))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.parseInt(figures[2]))
                .putExtra(BatteryManager.EXTRA_HEALTH, Integer.parseInt(figures[3])));
        }
        String home = System.getProperty("home");
        if (home != null) {
            // The home app: one activity that answers ACTION_MAIN with CATEGORY_HOME, so it resolves as the default.
            install(home);
            ComponentName launcher = new ComponentName(home, home + ".Home");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        context = new ReactApplicationContext(app);
        context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
            (name, data) -> System.out.println("event " + name + " " + data));
        List<NativeModule> modules = new GalverioPackage().createNativeModules(context);
        List<String> call = new ArrayList<>();
        for (String word : words) {
            if (word.equals(";")) {
                step(modules, call);
                call.clear();
            } else {
                call.add(word);
            }
        }
        step(modules, call);
    }

    private void step(List<NativeModule> modules, List<String> words) throws Exception {
        if (words.get(0).equals("boot")) {
            // What Android does at boot: hands the broadcast to each receiver the manifest declares.
            Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
            for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor()
                    .newInstance()).onReceive(app, boot);
            }
            handleRequests();
        } else if (words.get(0).equals("qr")) {
            System.setProperty("QR_CAMERA_IMAGE", words.get(1));
            activity.setContentView(new QrScanViewManager().createView(1, new ThemedContext(context, activity)));
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            for (int i = 0; i < 15; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } else {
            call(modules, words);
        }
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void call(List<NativeModule> modules, List<String> call) throws Exception {
        NativeModule module = modules.stream().filter(m -> m.getName().equals(call.get(0))).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("no module " + call.get(0)));
        Method method = Arrays.stream(module.getClass().getMethods())
            .filter(m -> m.getName().equals(call.get(1)) && m.isAnnotationPresent(ReactMethod.class))
            .findFirst().orElseThrow(() -> new IllegalArgumentException("no method " + call.get(1)));
        CountDownLatch settled = new CountDownLatch(1);
        Object[] values = new Object[method.getParameterCount()];
        for (int i = 0; i < values.length; i++) {
            Class<?> type = method.getParameterTypes()[i];
            if (type == Promise.class) {
                values[i] = new PrintingPromise(settled);
            } else if (type.getSimpleName().equals("ReadableArray")) {
                JSONArray json = new JSONArray(call.get(2 + i));
                WritableArray array = Arguments.createArray();
                for (int j = 0; j < json.length(); j++) array.pushString(json.isNull(j) ? null : json.getString(j));
                values[i] = array;
            } else {
                values[i] = 2 + i < call.size() ? call.get(2 + i) : null;
            }
        }
        method.invoke(module, values);
        // Promises settled on worker threads may need the main looper in the meantime.
        for (int i = 0; i < 300 && !settled.await(100, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        handleRequests();
    }

    /**
     * What Android does with start and stop requests: a start creates the service if it is not
     * created yet and hands it the intent; a stop, or the service stopping itself, destroys it.
     */
    private void handleRequests() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("service started " + started.getComponent().getClassName());
            if (started.getComponent().getClassName().equals(BlockedTrafficVpnService.class.getName())) {
                if (vpnService == null) vpnService = Robolectric.buildService(BlockedTrafficVpnService.class).create();
                vpnService.withIntent(started).startCommand(0, 1);
                // Gives the drain thread time to read what the tunnel holds.
                try { Thread.sleep(1000); } catch (InterruptedException ignored) { }
                if (shadowOf(vpnService.get()).isStoppedBySelf()) destroyVpnService();
                System.out.println("vpn running " + BlockedTrafficVpnService.vpnRunning
                    + ", blocked apps " + BlockedTrafficVpnService.blockedAppCount
                    + (BlockedTrafficVpnService.lastError == null ? "" : ", error " + BlockedTrafficVpnService.lastError));
            }
        }
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            System.out.println("service stopped " + stopped.getComponent().getClassName());
            if (stopped.getComponent().getClassName().equals(BlockedTrafficVpnService.class.getName())) {
                destroyVpnService();
            }
        }
        Intent activityIntent;
        while ((activityIntent = shadowOf(app).getNextStartedActivity()) != null) {
            // The insecure form prints the intent's data in full, such as package:PKG.
            System.out.println("activity started " + activityIntent.toInsecureString());
        }
    }

    private void destroyVpnService() {
        if (vpnService != null) vpnService.destroy();
        vpnService = null;
    }

    /**
     * StatFs for the storage=TOTAL,FREE setting: every path is on one file system of TOTAL bytes
     * with FREE available, counted in 1-byte blocks so the figures come back as given.
     */
    @Implements(StatFs.class)
    public static class DeviceStatFs {
        @Implementation
        protected void __constructor__(String path) {
        }

        @Implementation
        protected long getBlockSizeLong() {
            return 1;
        }

        @Implementation
        protected long getBlockCountLong() {
            return storage(0);
        }

        @Implementation
        protected long getAvailableBlocksLong() {
            return storage(1);
        }

        private static long storage(int figure) {
            return Long.parseLong(System.getProperty("storage", "0,0").split(",")[figure]);
        }
    }

    private static final class PrintingPromise implements Promise {
        private final CountDownLatch settled;

        PrintingPromise(CountDownLatch settled) {
            this.settled = settled;
        }

        @Override
        public void resolve(Object value) {
            System.out.println("resolve " + value);
            settled.countDown();
        }

        @Override
        public void reject(String code, String message) {
            reject(code, message, null);
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            System.out.println("reject " + code + " " + message);
            settled.countDown();
        }
    }
}
