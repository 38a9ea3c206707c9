package com.elbebex.safedetect;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's Wi-Fi for runs and tests: 127.0.0.2 in a /24 on loopback, so SafeDetect's LAN sweep
 * stays on this machine. SafeDetect keeps the first WifiManager it is given, so it is pointed at
 * this application's.
 */
public final class LoopbackWifi {

    /** gateway 0 means none. */
    public static WifiManager use(int gateway) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0200007F;
        dhcp.gateway = gateway;
        dhcp.dns1 = 0x0100007F;
        dhcp.dns2 = 0x0300007F;
        dhcp.netmask = 0x00FFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        SafeDetect.getInstance().wifiManager = wifi;
        return wifi;
    }
}
