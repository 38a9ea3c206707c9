/*
 * Runs SafeDetect on the loopback Wi-Fi set up by LoopbackWifi. With a gateway, one run posts a
 * single message whose what is 1 and whose object is the detector JSON; without one, it posts a
 * single empty message with what 0. A second test checks that both LAN sweep tasks end on a /16
 * network.
 */
package com.elbebex.safedetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeDetectTest {

    private static List<Message> runWithGateway(int gateway) {
        LoopbackWifi.use(gateway);
        final List<Message> messages = new ArrayList<Message>();
        SafeDetect.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied, because the looper recycles a Message once handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        });
        SafeDetect.getInstance().run();
        // Delivers what run posted to the handler before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    @Test
    public void runPostsTheDetectorJsonOrAnEmptyMessageWithoutAGateway() throws Exception {
        List<Message> messages = runWithGateway(0x0100007F);
        assertEquals(1, messages.size());
        assertEquals(1, messages.get(0).what);
        JSONObject json = (JSONObject) messages.get(0).obj;
        // The two DNS addresses LoopbackWifi sets, joined by ||.
        assertEquals("127.0.0.1||127.0.0.3", json.getJSONObject("dns").getString("server"));
        assertEquals(false, json.getBoolean("capture"));
        assertEquals(8, json.length()); // dns, the five flags, time and serial

        messages = runWithGateway(0);
        assertEquals(1, messages.size());
        assertEquals(0, messages.get(0).what);
        assertNull(messages.get(0).obj);
    }

    @Test
    public void sweepsOfA16NetworkEnd() throws Exception {
        WifiManager wifi = LoopbackWifi.use(0x0100007F);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        // 0x0000FFFF is a /16 mask, widening the sweep from the /24 that LoopbackWifi sets.
        dhcp.netmask = 0x0000FFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        Thread sweep = new Thread(new LanScanTask(SafeDetect.getInstance()));
        Thread retry = new Thread(new LanScanRetryTask(SafeDetect.getInstance()));
        sweep.start();
        retry.start();
        sweep.join(10000);
        retry.join(10000);
        // Each thread gets up to 10 s, and the test only checks that both have ended.
        assertFalse(sweep.isAlive() || retry.isAlive());
    }
}
