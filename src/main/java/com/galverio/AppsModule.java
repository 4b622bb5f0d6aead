/*
 * Exposes promise-based methods to React Native JavaScript for inspecting installed apps and,
 * through a root shell, acting on them. Plain queries go straight to PackageManager and come back
 * as bridge maps and arrays. Slow queries and every root command run on a new thread so the
 * caller's thread is not held up. All root actions pass a subcommand string to suRootzd, which
 * runs the rootzd binary under su -c with a 10-second timeout and resolves with its stdout. Every
 * root action that takes a package name, component name or path checks it before the command line
 * is built, and rejects without spawning su when the check fails.
 */
package com.galverio;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import unnamed.CharsetDefaults;
import unnamed.VersionCompat;
import unnamed.FutureSupport;

public final class AppsModule extends ReactContextBaseJavaModule {

  public AppsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // JavaScript reaches the module under this name, so changing it breaks every caller on the JS
    // side.
    return "AppsModule";
  }

  /**
   * Work moves to a fresh thread because runRootzdCommand blocks until su exits or is killed, and
   * the promise is settled from that worker thread. args is appended verbatim after the binary
   * path, so any caller-supplied part must be validated or quoted before it gets here.
   */
  private void suRootzd(String args, Promise promise) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        runRootzdCommand(args, promise);
      }
    }).start();
  }

  // ── list installed apps ────────────────────────────────────────────────────

  @ReactMethod
  public void listApps(Promise promise) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        queryInstalledApps(promise);
      }
    }).start();
  }

  /**
   * Builds one map per installed app. Each per-app lookup that can fail is caught on its own and
   * falls back to a sentinel (the package name as label, -1 for numbers, an empty string for
   * text), so one unreadable package never loses the whole list. Only a failure outside those
   * guarded lookups rejects the promise.
   */
  private void queryInstalledApps(Promise promise) {
    try {
      PackageManager pm  = getReactApplicationContext().getPackageManager();
      String         own = getReactApplicationContext().getPackageName();
      List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
      WritableArray arr = Arguments.createArray();

      for (ApplicationInfo app : apps) {

        // Starts with the package name so the row still has a label if getApplicationLabel throws.
        String label = app.packageName;
        try {
          label = pm.getApplicationLabel(app).toString();
        } catch (Exception ignored) {}

        WritableMap m = Arguments.createMap();
        m.putString("package",  app.packageName);
        m.putString("label",    label);
        // Flag our own app so the UI can tell it apart.
        m.putBoolean("own_app", app.packageName.equals(own));

        // Both bits are read independently from the same flags word and reported as separate
        // booleans, leaving their combination for the UI to interpret.
        boolean isSystem         = (app.flags & ApplicationInfo.FLAG_SYSTEM)         != 0;
        boolean isUpdatedSystem  = (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        m.putBoolean("system_app",         isSystem);
        m.putBoolean("updated_system_app", isUpdatedSystem);
        m.putBoolean("enabled",            app.enabled);

        // APK size on disk (split-APK installs under-report)
        long apkSize = -1L;
        // File.length() returns 0 rather than throwing for a missing file, so -1 survives only
        // when constructing the File itself throws.
        try { apkSize = new java.io.File(app.publicSourceDir).length(); } catch (Exception ignored) {}
        m.putDouble("apk_size_bytes", apkSize >= 0 ? apkSize : -1);

        // version_name + version_code + first/last install time share one
        // PackageInfo lookup. Wrapped in try so a single package whose
        // PackageInfo can't be read doesn't abort the whole listing.
        try {
          PackageInfo pi = pm.getPackageInfo(app.packageName, 0);
          m.putString("version_name", pi.versionName != null ? pi.versionName : "");
          // long version code on API 28+, the int versionCode below that
          long vcode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
              ? VersionCompat.versionCodeLong(pi)
              : (long) pi.versionCode;
          // The bridge has no long type, so version codes and millisecond timestamps travel as
          // doubles, which stay exact up to 2^53.
          m.putDouble("version_code", (double) vcode);
          m.putDouble("first_install_ms", (double) pi.firstInstallTime);
          m.putDouble("last_update_ms",   (double) pi.lastUpdateTime);
        } catch (Exception ignored) {
          m.putString("version_name", "");
          m.putDouble("version_code", -1);
          m.putDouble("first_install_ms", -1);
          m.putDouble("last_update_ms", -1);
        }

        // installer package (may be null)
        String installer = null;
        try {
          // API 30+ reads the installer from getInstallSourceInfo, and older releases use
          // getInstallerPackageName. A throw from either call or a null result becomes "".
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            installer = pm.getInstallSourceInfo(app.packageName).getInstallingPackageName();
          } else {
            installer = pm.getInstallerPackageName(app.packageName);
          }
        } catch (Exception ignored) {}
        m.putString("installer", installer != null ? installer : "");

        arr.pushMap(m);
      }
      promise.resolve(arr);
    } catch (Exception e) {
      promise.reject("APPS_ERROR", e.getMessage(), e);
    }
  }

  // ── launch activities (Intents) ────────────────────────────────────────────

  /**
   * Open the system App Info (details) screen for {@code pkg}. Returns true
   * if a details Activity was started, false otherwise.
   */
  @ReactMethod
  public void openAppInfo(String pkg, Promise promise) {
    try {
      // The "package:<pkg>" URI tells the details screen which app to show. pkg is not validated
      // here, and a bad name just yields a failed launch.
      android.content.Intent intent = new android.content.Intent(
          android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
          android.net.Uri.parse("package:" + pkg));
      // NEW_TASK is needed because the launch comes from the application context rather than from
      // an Activity.
      intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
      getReactApplicationContext().startActivity(intent);
      promise.resolve(true);
    } catch (Exception e) {
      // Failures resolve false instead of rejecting, so JS only ever checks a boolean.
      promise.resolve(false);
    }
  }

  /**
   * Open the system uninstall confirm dialog for {@code pkg} (ACTION_UNINSTALL_PACKAGE).
   * Returns true if the Activity Intent was launched, false otherwise.
   */
  @ReactMethod
  public void uninstallApp(String pkg, Promise promise) {
    try {
      android.content.Intent intent = new android.content.Intent(
          android.content.Intent.ACTION_UNINSTALL_PACKAGE,
          android.net.Uri.parse("package:" + pkg));
      intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
      getReactApplicationContext().startActivity(intent);
      promise.resolve(true);
    } catch (Exception e) {
      promise.resolve(false);
    }
  }

  // ── components (Activities / Services / Receivers / Providers) ─────────────

  /**
   * List the components of {@code pkg} (including disabled ones) with their
   * enabled-setting state. Component names are emitted as the manifest
   * android:name string exactly, so they round-trip straight back into
   * comp disable/enable.
   */
  @ReactMethod
  public void compsList(String pkg, Promise promise) {
    // The pattern accepts one or more runs of letters, digits or underscores joined by single
    // dots. For example, "com.example.app" passes, while "com..app", ".app" and "com.app;x" fail.
    // The check runs on the calling thread, before any worker is started.
    if (!pkg.matches("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*$")) {
      promise.reject("APPS_ERROR", "invalid package name");
      return;
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        queryComponents(pkg, promise);
      }
    }).start();
  }

  private void queryComponents(String pkg, Promise promise) {
    try {
      PackageManager pm = getReactApplicationContext().getPackageManager();
      // MATCH_DISABLED_COMPONENTS keeps components that are currently disabled in the result, so
      // they can still be listed and re-enabled.
      int f = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
          | PackageManager.GET_RECEIVERS   | PackageManager.GET_PROVIDERS
          | PackageManager.MATCH_DISABLED_COMPONENTS;
      // An unknown package throws NameNotFoundException here, which ends in a rejection.
      PackageInfo pi = pm.getPackageInfo(pkg, f);
      WritableMap out = Arguments.createMap();
      out.putString("pkg", pkg);
      out.putArray("activities", componentArray(pm, pkg, pi.activities));
      out.putArray("services",   componentArray(pm, pkg, pi.services));
      out.putArray("receivers",  componentArray(pm, pkg, pi.receivers));
      out.putArray("providers",  componentArray(pm, pkg, pi.providers));
      promise.resolve(out);
    } catch (Exception e) {
      // Some exceptions carry no message, so a fixed text is used to keep the reject reason
      // non-null.
      String m = e.getMessage();
      promise.reject("APPS_ERROR", m != null ? m : "component listing failed");
    }
  }

  /** Build a WritableArray of {name, state} rows for one component kind. */
  private WritableArray componentArray(PackageManager pm, String pkg,
                                       android.content.pm.ComponentInfo[] infos) {
    WritableArray arr = Arguments.createArray();
    // PackageInfo leaves a component array null when the package declares none of that kind, which
    // yields an empty array instead.
    if (infos == null) return arr;
    for (android.content.pm.ComponentInfo ci : infos) {
      arr.pushMap(componentRow(pm, pkg, ci.name));
    }
    return arr;
  }

  private WritableMap componentRow(PackageManager pm, String pkg, String cls) {
    WritableMap m = Arguments.createMap();
    m.putString("name", cls);
    android.content.ComponentName cn = new android.content.ComponentName(pkg, cls);
    // state is the raw PackageManager constant: 0 means the manifest default applies, 1 enabled, 2
    // disabled, 3 disabled by user, 4 disabled until used.
    m.putInt("state", pm.getComponentEnabledSetting(cn));
    return m;
  }

  // ── per-app detail (on demand, one package): version + perms ──────────────

  @ReactMethod
  public void getAppDetail(String pkg, Promise promise) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        queryAppDetail(pkg, promise);
      }
    }).start();
  }

  /**
   * Reads one package's version, target SDK and requested permissions. No name check is done,
   * since nothing is passed to a shell, and an unknown package rejects.
   */
  private void queryAppDetail(String pkg, Promise promise) {
    try {
      PackageManager pm = getReactApplicationContext().getPackageManager();
      // declared requested permissions + target SDK
      int f = PackageManager.GET_PERMISSIONS;
      PackageInfo pi = pm.getPackageInfo(pkg, f);

      WritableMap out = Arguments.createMap();
      out.putString("package", pi.packageName);
      out.putString("version_name", pi.versionName != null ? pi.versionName : "");
      // versionCode as double for RN bridge; long version code on 28+.
      long vcode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
          ? VersionCompat.versionCodeLong(pi)
          : (long) pi.versionCode;
      out.putDouble("version_code", (double) vcode);
      // Uses -1 as the target SDK when PackageInfo carries no ApplicationInfo.
      int targetSdk = (pi.applicationInfo != null) ? pi.applicationInfo.targetSdkVersion : -1;
      out.putDouble("target_sdk", (double) targetSdk);

      WritableArray declaredPerms = Arguments.createArray();
      // requestedPermissions is null for a package that requests none, giving an empty array.
      if (pi.requestedPermissions != null) {
        for (String p : pi.requestedPermissions) {
          declaredPerms.pushString(p);
        }
      }
      out.putArray("declared_permissions", declaredPerms);

      promise.resolve(out);
    } catch (Exception e) {
      promise.reject("APPS_ERROR", e.getMessage(), e);
    }
  }

  // ── shared runRootzd (runs ON a worker thread — never on the bridge thread) ─

  private static void runRootzdCommand(String args, Promise promise) {
    try {
      // The whole rootzd invocation is one string handed to su -c, so the shell re-parses args.
      // That is why callers validate or quote everything they append.
      Process p = Runtime.getRuntime().exec(new String[]{"su", "-c", "/data/adb/modules/rootzd/rootzd " + args});

      // Wall-clock guard against a stuck root prompt: a daemon timer kills the
      // process after 10 s.
      final boolean[] timedOut = new boolean[]{ false };
      // The one-element array lets the anonymous timer set a flag that this method reads after
      // waitFor.
      final Process watched = p;
      Thread killer = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            Thread.sleep(10000L);
          } catch (InterruptedException e) {
            return;
          }
          // The timer only destroys a process that is still running. A command that finishes in
          // time gets interrupted out of the sleep instead.
          if (watched.isAlive()) {
            timedOut[0] = true;
            watched.destroy();
          }
        }
      });
      // Daemon status stops a pending timer from keeping the process alive.
      killer.setDaemon(true);
      killer.start();

      BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), CharsetDefaults.DEFAULT), 8192);
      BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream(), CharsetDefaults.DEFAULT), 8192);

      // stdout is read to the end and becomes the resolved value. stderr is drained and discarded
      // on its own thread meanwhile, so the process doesn't block on a full pipe buffer.
      Thread errDrain = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            FutureSupport.readAll(err);
          } catch (java.io.IOException ignored) {
          }
        }
      });
      errDrain.setDaemon(true);
      errDrain.start();
      String output = null;
      try {
        output = FutureSupport.readAll(out);
      } catch (java.io.IOException e) {
        // On timeout, destroy() closes the pipe under this read; the check below reports it.
        if (!timedOut[0]) throw e;
      }

      p.waitFor();
      // Interrupting the timer after waitFor makes it return from sleep without touching the
      // finished process.
      killer.interrupt();

      // Timeout is checked before the exit code because a destroyed process also reports a
      // non-zero exit, which would otherwise surface as the generic error.
      if (timedOut[0]) {
        promise.reject("ROOTZD_TIMEOUT",
            "root did not answer within 10 s (grant or deny the superuser prompt)");
        return;
      }

      int exitCode = p.exitValue();
      // The raw stdout text is resolved unparsed, so JS decodes the JSON itself for --json
      // subcommands.
      if (exitCode == 0) {
        promise.resolve(output);
      } else {
        // A non-zero exit means su wasn't granted or rootzd isn't installed
        promise.reject("ROOTZD_ERROR",
            "rootzd is not available (is root enabled and the rootzd module installed?)");
      }
    } catch (Exception e) {
      // Failures such as exec being unable to start su, or an interrupted wait, end here with the
      // exception's message.
      promise.reject("ROOTZD_ERROR", e.getMessage(), e);
    }
  }

  // ── rootzd detail (via su) ─────────────────────────────────────────────────

  @ReactMethod
  public void rootzdApps(Promise promise) {
    suRootzd("apps --json", promise);
  }

  @ReactMethod
  public void rootzdAppDetail(String pkg, Promise promise) {
    // The same package pattern permits no spaces or shell characters, so pkg can be concatenated
    // unquoted into the command.
    if (!pkg.matches("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*$")) {
      promise.reject("APPS_ERROR", "invalid package name");
      return;
    }
    suRootzd("apps --pkg " + pkg + " --json", promise);
  }

  // ── rootzd disk-cleanup (Root-required) ────────────────────────────────────
  // `cleanup list` lists; `cleanup clear <pkg>` clears for a named app.
  // Invalid input rejects before any su spawn.

  @ReactMethod
  public void rootzdCleanupList(Promise promise) {
    suRootzd("cleanup list --json", promise);
  }

  @ReactMethod
  public void rootzdCleanupClear(String pkg, Promise promise) {
    if (!pkg.matches("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*$")) {
      promise.reject("APPS_ERROR", "invalid package name");
      return;
    }
    // Clears for the named package through rootzd. Success resolves with whatever rootzd printed.
    suRootzd("cleanup clear " + pkg, promise);
  }

  // ── rootzd firewall (Root-required) ────────────────────────────────────────
  // block/allow a package; `list --json` lists the current state.

  @ReactMethod
  public void rootzdFirewallList(Promise promise) {
    suRootzd("firewall list --json", promise);
  }

  @ReactMethod
  public void rootzdFirewallBlock(String pkg, Promise promise) {
    if (!pkg.matches("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*$")) {
      promise.reject("APPS_ERROR", "invalid package name");
      return;
    }
    // The block and allow methods differ only in the subcommand word passed to rootzd.
    suRootzd("firewall block " + pkg, promise);
  }

  @ReactMethod
  public void rootzdFirewallAllow(String pkg, Promise promise) {
    if (!pkg.matches("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*$")) {
      promise.reject("APPS_ERROR", "invalid package name");
      return;
    }
    suRootzd("firewall allow " + pkg, promise);
  }

  // ── rootzd pkg + comp (Root-required; whole-app + per-component disable/enable/stop) ─
  // The component name is validated as a dotted class string before it is
  // dispatched.

  private static final java.util.regex.Pattern COMP_NAME_RE =
      java.util.regex.Pattern.compile("^[._A-Za-z0-9][._A-Za-z0-9$]*$");

  /**
   * The first character may be a dot, underscore, letter or digit, and later ones may also be '$'.
   * The name must be at most 200 characters. For example, ".MainActivity" and "com.x.Outer$Inner"
   * pass. The pattern admits no quote, so callers' single quotes stay intact.
   */
  private static boolean validCompName(String c) {
    return c.length() <= 200 && COMP_NAME_RE.matcher(c).matches();
  }

  @ReactMethod
  public void rootzdPkgDisable(String pkg, Promise promise) {
    if (!pkg.matches("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*$")) {
      promise.reject("APPS_ERROR", "invalid package name");
      return;
    }
    // Disable, enable and stop act on the whole package and take no component name.
    suRootzd("pkg disable " + pkg, promise);
  }

  @ReactMethod
  public void rootzdPkgEnable(String pkg, Promise promise) {
    if (!pkg.matches("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*$")) {
      promise.reject("APPS_ERROR", "invalid package name");
      return;
    }
    suRootzd("pkg enable " + pkg, promise);
  }

  @ReactMethod
  public void rootzdPkgStop(String pkg, Promise promise) {
    if (!pkg.matches("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*$")) {
      promise.reject("APPS_ERROR", "invalid package name");
      return;
    }
    suRootzd("pkg stop " + pkg, promise);
  }

  @ReactMethod
  public void rootzdCompDisable(String pkg, String cls, Promise promise) {
    if (!pkg.matches("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*$")) {
      promise.reject("APPS_ERROR", "invalid package name");
      return;
    }
    // The component is checked separately from the package because it may contain '$' and leading
    // dots, which the package pattern rejects.
    if (!validCompName(cls)) {
      promise.reject("APPS_ERROR", "invalid component name");
      return;
    }
    // single-quoted so a '$' in nested class names is not expanded by the shell
    suRootzd("comp disable " + pkg + " '" + cls + "'", promise);
  }

  @ReactMethod
  public void rootzdCompEnable(String pkg, String cls, Promise promise) {
    if (!pkg.matches("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*$")) {
      promise.reject("APPS_ERROR", "invalid package name");
      return;
    }
    if (!validCompName(cls)) {
      promise.reject("APPS_ERROR", "invalid component name");
      return;
    }
    // single-quoted so a '$' in nested class names is not expanded by the shell
    suRootzd("comp enable " + pkg + " '" + cls + "'", promise);
  }

  // ── rootzd corpses (Root-required) ─────────────────────────────────────────
  // Runs `rootzd corpses --json`.
  @ReactMethod
  public void rootzdCorpses(Promise promise) {
    suRootzd("corpses --json", promise);
  }

  // ── rootzd fs browse (Root-required) ─────────────────────────────
  // list a directory's entries / read a file for the built-in file browser,
  // on-demand. The path is validated here, then passed double-quoted to
  // `rootzd fs list|read <path> --json`.

  private String safeFsPath(String p) {
    // Only absolute paths up to 1024 characters pass. The method returns the input unchanged, or
    // null when it is rejected.
    if (!p.startsWith("/") || p.length() > 1024) return null;
    // Reject quotes, shell metacharacters and control bytes: the path ends up
    // double-quoted inside a shell command line.
    char[] banned = {'"', '\'', '`', '$', ';', '\\', '&', '|', '<', '>', '(', ')', '{', '}', '\n', '\r', '\0'};
    // Each character is compared against every banned character, and the first match rejects the
    // whole path.
    for (int i = 0; i < p.length(); i++) {
      char c = p.charAt(i);
      for (char b : banned) {
        if (c == b) return null;
      }
    }
    // Spaces and other characters not banned are allowed, because callers wrap the path in double
    // quotes.
    return p;
  }

  @ReactMethod
  public void rootzdFsList(String path, Promise promise) {
    String p = safeFsPath(path);
    if (p == null) { promise.reject("APPS_ERROR", "invalid path"); return; }
    // For example, "/sdcard/Download" becomes: fs list "/sdcard/Download" --json.
    suRootzd("fs list \"" + p + "\" --json", promise);
  }

  @ReactMethod
  public void rootzdFsRead(String path, Promise promise) {
    String p = safeFsPath(path);
    if (p == null) { promise.reject("APPS_ERROR", "invalid path"); return; }
    suRootzd("fs read \"" + p + "\" --json", promise);
  }

  // ── default launcher (non-root) ──────────────────────────────────────────────
  // Resolves the package currently set as the default HOME app via
  // resolveActivity on CATEGORY_HOME; null → none resolved.
  @ReactMethod
  public void defaultLauncher(Promise promise) {
    try {
      android.content.Intent home = new android.content.Intent(android.content.Intent.ACTION_MAIN)
          .addCategory(android.content.Intent.CATEGORY_HOME);
      android.content.pm.PackageManager pm = getReactApplicationContext().getPackageManager();
      android.content.pm.ResolveInfo ri = pm.resolveActivity(home, 0);
      // resolvePackageName is often unset, so the package of the resolved activity is used as the
      // fallback.
      String pkg = (ri != null) ? ri.resolvePackageName : null;
      if (pkg == null && ri != null && ri.activityInfo != null) pkg = ri.activityInfo.packageName;
      // With no default HOME set, the system's chooser (package "android") resolves instead.
      if ("android".equals(pkg)) pkg = null;
      promise.resolve(pkg);
    } catch (Exception e) {
      // Errors resolve null, the same value as "no launcher resolved", so JS has a single empty
      // case.
      promise.resolve(null);
    }
  }
}
