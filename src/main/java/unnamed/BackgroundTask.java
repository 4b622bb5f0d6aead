/*
 * Worker run on a daemon thread by the firewall service. Kind 1 drains the tunnel: each read of
 * the tun descriptor yields one packet from a blocked app, which is dropped and counted in the
 * service's droppedPackets and droppedBytes. It ends when the descriptor is closed (the read
 * fails) or reaches its end.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import com.galverio.BlockedTrafficVpnService;

import java.io.FileInputStream;
import java.io.IOException;

public final class BackgroundTask implements Runnable {
    private final int kind;
    private final ParcelFileDescriptor descriptor;

    public BackgroundTask(int kind, ParcelFileDescriptor descriptor) {
        this.kind = kind;
        this.descriptor = descriptor;
    }

    @Override
    public void run() {
        if (kind == 1) drain();
    }

    private void drain() {
        FileInputStream in = new FileInputStream(descriptor.getFileDescriptor());
        byte[] packet = new byte[32767];
        try {
            int n;
            while ((n = in.read(packet)) > 0) {
                BlockedTrafficVpnService.droppedPackets++;
                BlockedTrafficVpnService.droppedBytes += n;
            }
        } catch (IOException e) {
            // The descriptor was closed: the tunnel is down.
        }
    }
}
