/*
 * Stand-in for VpnService.Builder under Robolectric, whose real calls reach system services a host
 * does not have. It records the addresses, routes and allowed apps it is given (an app that is not
 * installed throws NameNotFoundException, as on a device), and establish() returns a descriptor
 * that reads a FIFO. A feeder thread writes into it the packets of the file that the system
 * property vpn.packets names, one at a time and each only after the previous one was read, so
 * every read yields one packet as a tun read does; then it closes its end and reads see the end.
 * Packet file: each packet is a 2-byte big-endian length followed by that many bytes.
 * Tests and the start launcher apply it with @Config(shadows = ShadowVpnBuilder.class).
 */
package com.galverio;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /** The builder whose establish() was called last. */
    public static volatile ShadowVpnBuilder established;

    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> allowedApps = new ArrayList<>();

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName)
            throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        allowedApps.add(packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException, InterruptedException {
        File fifo = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("tun").toFile(),
            UUID.randomUUID().toString());
        new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
        // Opened read-write, so neither this open nor the reader's waits for the other end.
        RandomAccessFile writer = new RandomAccessFile(fifo, "rw");
        ParcelFileDescriptor tun = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY);
        FileDescriptor readEnd = tun.getFileDescriptor();
        Thread feeder = new Thread(() -> feed(writer, readEnd));
        feeder.setDaemon(true);
        feeder.start();
        established = this;
        return tun;
    }

    private static void feed(RandomAccessFile writer, FileDescriptor readEnd) {
        String path = System.getProperty("vpn.packets");
        try (RandomAccessFile out = writer) {
            if (path == null) return;
            // Bytes in the FIFO that no read has taken yet.
            FileInputStream unread = new FileInputStream(out.getFD());
            ByteBuffer packets = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path)));
            while (packets.hasRemaining() && readEnd.valid()) {
                byte[] packet = new byte[packets.getShort() & 0xffff];
                packets.get(packet);
                out.write(packet);
                while (unread.available() > 0 && readEnd.valid()) Thread.sleep(1);
            }
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
