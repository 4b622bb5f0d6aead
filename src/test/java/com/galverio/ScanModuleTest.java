/*
 * Runs the scan module, index 2 of the package's modules, against a property file named by the
 * GETPROP_FILE environment variable and one shadow-installed package. It checks the formatted
 * property text, the su path found under stubs/bin and the matched package list, then empties the
 * file to check that blank output comes back as null.
 */
package com.galverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanModuleTest {

    @Test
    public void collectsPropsSuPathAndRootPackages() throws Exception {
        ScanModule scan = TestPromise.module(2);
        // More than a pipe holds.
        File props = new File(System.getenv("GETPROP_FILE"));
        props.getParentFile().mkdirs();
        // Each pad line is 50 bytes, so 2000 of them add 100,000 bytes after the first line.
        Files.writeString(props.toPath(), "ro.build.version.sdk=35\n" + "ro.pad.x=0123456789012345678901234567890123456789\n".repeat(2000));
        PackageInfo magisk = new PackageInfo();
        magisk.packageName = "com.topjohnwu.magisk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(magisk);
        Map r = (Map) TestPromise.get(scan::collectScan);
        // Each key=value line is reformatted as "[key]: [value]".
        assertTrue(((String) r.get("getpropText")).startsWith("[ro.build.version.sdk]: [35]\n[ro.pad.x]: [0123"));
        assertEquals(new File("stubs/bin/su").getAbsolutePath(), r.get("suPath"));
        // rootPackages holds only the installed package name checked for here.
        assertEquals("[\"com.topjohnwu.magisk\"]", r.get("rootPackages").toString());
        // Blank output reports as absent.
        Files.writeString(props.toPath(), "");
        assertEquals(null, ((Map) TestPromise.get(scan::collectScan)).get("getpropText"));
    }
}
