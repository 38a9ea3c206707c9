/*
 * Sweeps the current Wi-Fi subnet with one-byte UDP packets to port 12345, run on its own thread
 * by SafeDetect.run while the native detect call proceeds. Sending to each on-link address makes
 * the system resolve it by ARP, so hosts that answer can appear in /proc/net/arp, which SafeDetect
 * reads afterwards. Its code is the same as LanScanTask's, which startDetect starts instead.
 */
package com.elbebex.safedetect;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

final class LanScanRetryTask implements Runnable {
    final SafeDetect detector;

    LanScanRetryTask(SafeDetect detector) {
        this.detector = detector;
    }

    public final void run() {
        long startTime = System.currentTimeMillis();
        this.scan();
        Log.d("scan time", String.valueOf(System.currentTimeMillis() - startTime));
    }

    // Sends a one-byte UDP packet to every address of the local subnet.
    private void scan() {
        int netmask = this.detector.wifiManager.getDhcpInfo().netmask;
        int network = this.detector.wifiManager.getDhcpInfo().ipAddress & netmask;
        DatagramSocket socket = null;

        try {
            socket = new DatagramSocket();
            // A 1 MiB send buffer lets the burst of up to 2048 packets be queued.
            socket.setSendBufferSize(1048576);
        } catch (SocketException e) {
            e.printStackTrace();
        }

        if (socket != null) {
            byte[] payload = new byte[1];
            byte[] address = new byte[4];
            DatagramPacket packet = new DatagramPacket(payload, payload.length);
            packet.setPort(12345);
            int hostBits;
            int index;
            // A nonzero last mask octet means a prefix longer than /24, so only the last octet
            // varies.
            if (netmask >> 24 != 0) {
                // Counts the trailing zero bits of the last octet; the arithmetic shift fills with
                // ones, so the loop ends. For /25 (0x80) it takes 7 steps, giving 128 addresses.
                for (hostBits = 0; (netmask >> 24 & 1) == 0; ++hostBits) {
                    netmask >>= 1;
                }

                // A /32 mask leaves no host addresses to probe.
                if (hostBits == 0) {
                    socket.close();
                    return;
                }

                for (index = 0; index < 1 << hostBits; ++index) {
                    int target = (index << 24) + network;
                    // Bytes are written first octet first, the network order that getByAddress
                    // expects.
                    address[0] = (byte) (target & 255);
                    address[1] = (byte) (target >> 8 & 255);
                    address[2] = (byte) (target >> 16 & 255);
                    address[3] = (byte) (target >>> 24);

                    try {
                        packet.setAddress(InetAddress.getByAddress(address));
                        socket.send(packet);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Shorter masks: count the zero bits of the third octet, at most 8 for a /16 or shorter.
                for (hostBits = 0; (netmask >> 16 & 1) == 0 && hostBits < 8; ++hostBits) {
                    netmask >>= 1;
                }

                // A /24 gives 1 block of 256 hosts, a /23 gives 2 and a /22 gives 4; a /21 or
                // shorter is capped at 8 blocks, so at most 2048 addresses.
                int subnetCount = 1 << hostBits;
                if (subnetCount > 8) {
                    subnetCount = 8;
                }

                for (index = 0; index < subnetCount; ++index) {
                    for (int host = 0; host < 256; ++host) {
                        int target = (index << 16) + network + (host << 24);
                        address[0] = (byte) (target & 255);
                        address[1] = (byte) (target >> 8 & 255);
                        address[2] = (byte) (target >> 16 & 255);
                        address[3] = (byte) (target >>> 24);

                        try {
                            packet.setAddress(InetAddress.getByAddress(address));
                            socket.send(packet);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            socket.close();
        }

    }
}
