/*
 * Probes every address of the current Wi-Fi subnet with a one-byte UDP packet to port 12345,
 * started on its own thread by SafeDetect.startDetect while the native detect call runs. Those
 * sends make the system resolve the hosts through ARP, so they can show up in the table that
 * startDetect reads afterwards. The body matches LanScanRetryTask line for line.
 */
package com.elbebex.safedetect;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

final class LanScanTask implements Runnable {
	final SafeDetect detector;
	LanScanTask(SafeDetect detector) {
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
		// network keeps the little-endian layout of DhcpInfo, with the first octet in the low
		// byte.
		int network = this.detector.wifiManager.getDhcpInfo().ipAddress & netmask;
		DatagramSocket socket = null;

		try {
			socket = new DatagramSocket();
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
			// For masks longer than /24 only the last octet varies; a /32 returns without sending.
			if (netmask >> 24 != 0) {
				for (hostBits = 0; (netmask >> 24 & 1) == 0; ++hostBits) {
					netmask >>= 1;
				}
				if (hostBits == 0) {
					socket.close();
					return;
				}
				// A /26 (last octet 0xC0) yields hostBits 6 and 64 probes.
				for (index = 0; index < (1 << hostBits); ++index) {
					int target = (index << 24) + network;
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
			}else {
				// Here the mask ends in the third octet, so its zero bits are counted; a /16 or shorter
				// mask stops at 8.
				for (hostBits = 0; (netmask >> 16 & 1) == 0 && hostBits < 8; ++hostBits) {
					netmask >>= 1;
				}
				// Eight /24 blocks at most, so even a /16 sends only 2048 packets.
				int subnetCount = 1 << hostBits;
				if (subnetCount > 8)
					subnetCount =8;
				for (index = 0; index < subnetCount; index+=1) {
					for (int host = 0; host < 256; host++) {
						int target = (index << 16) + network+(host<<24);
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

			// Releases the socket once the whole sweep has been attempted.
			socket.close();
		}

	}

}
