/*
 * Gathers device signals for the React Native side and resolves them as one map through
 * collectScan. Two shell commands run through runCommand, each bounded by CMD_TIMEOUT_MS, and
 * their text or null goes into getpropText and suPath. Each entry of KNOWN_ROOT_PACKAGES is then
 * looked up with PackageManager, and the installed ones are gathered into rootPackages. Any
 * exception outside the per-package lookup rejects the promise with SCAN_ERROR.
 */
package com.galverio;

import android.content.pm.PackageManager;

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

import unnamed.Charsets;
import unnamed.FormatUtil;
import unnamed.FutureSupport;
import unnamed.ProcessUtil;
import unnamed.ScanCompanion;
import unnamed.StringUtil;

/**
 * ScanModule:
 * Collects local device signals:
 *  - getprop output
 *  - su path (via `command -v su`)
 *  - installed known root-manager packages (PackageManager lookup)
 *
 * External commands run through ProcessBuilder with a timeout.
 */
public final class ScanModule extends ReactContextBaseJavaModule {

  /**
   * The timeout applies to each command separately, so a scan can block for about ten seconds when
   * both commands time out.
   */
  private static final long CMD_TIMEOUT_MS = 5000L;
  public static final ScanCompanion Companion = new ScanCompanion();
  private static final List<String> KNOWN_ROOT_PACKAGES =
      FormatUtil.listOf("com.topjohnwu.magisk");

  public ScanModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "ScanModule";
  }

  /** Quick attempt to run external command with ProcessBuilder and capture stdout. */
  private final String runCommand(long timeoutMs, String... command) {
    // Returns null, not an empty string, on timeout, on blank output and on any exception, so
    // callers see one absent value for every kind of failure.
    try {
      final ProcessBuilder pb = new ProcessBuilder(command);
      final Process process = pb.start();
      // stdout is drained on its own thread while the process runs, so output larger than the pipe
      // buffer cannot stall it until the timeout; stderr is never read here.
      final java.util.concurrent.FutureTask<String> stdout = new java.util.concurrent.FutureTask<>(
          () -> FutureSupport.readAll(new BufferedReader(new InputStreamReader(process.getInputStream(), Charsets.UTF_8))));
      new Thread(stdout).start();
      boolean finished =
          ProcessUtil.waitFor(process, timeoutMs);
      if (!finished) {
        ProcessUtil.destroy(process);
        return null;
      }
      String out = stdout.get();
      // Destroying the finished process closes its streams, which would otherwise stay open.
      ProcessUtil.destroy(process);
      return StringUtil.isBlank(out) ? null : out;
    } catch (Exception ignored) {
      return null;
    }
  }

  @ReactMethod
  public final void collectScan(Promise promise) {
    try {
      WritableMap result = Arguments.createMap();

      // getprop output
      String getprop = runCommand(CMD_TIMEOUT_MS, "/system/bin/getprop");
      result.putString("getpropText", getprop);

      // su path
      String sh = runCommand(CMD_TIMEOUT_MS, "/system/bin/sh", "-c", "command -v su");
      result.putString("suPath", sh != null ? sh.trim() : null);

      // root package probe via PackageManager
      PackageManager pm = getReactApplicationContext().getPackageManager();
      WritableArray pkgs = Arguments.createArray();
      // A lookup that throws NameNotFoundException means the package is absent, and it is skipped.
      // Any other exception falls through to the outer catch and rejects the whole scan.
      for (String p : KNOWN_ROOT_PACKAGES) {
        try {
          pm.getPackageInfo(p, 0);
          pkgs.pushString(p);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
      }
      result.putArray("rootPackages", pkgs);

      promise.resolve(result);
    } catch (Exception e) {
      promise.reject("SCAN_ERROR", e.getMessage(), e);
    }
  }
}
