/*
 * Checks that ApNeighbourRes groups neighbours by the vendor their MAC maps to, names a logo for
 * each known vendor, and keeps both through toJson and fromJson. Also checks that DeviceIcons
 * turns logo names into drawables.
 */
package com.elbebex.wifiseccheck.protocol;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.elbebex.launcher.R;
import com.melrara.security.exam.DeviceIcons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApNeighbourResTest {

    /**
     * Flattens each vendor's neighbours to sorted mac@ip strings in a TreeMap, so comparisons
     * ignore the order of lists and keys.
     */
    private static Map<String, List<String>> macsByVendor(ApNeighbourRes res) {
        Map<String, List<String>> macs = new TreeMap<String, List<String>>();
        for (Map.Entry<String, List<Neighbour>> entry : res.getVendorMap().entrySet()) {
            List<String> list = new ArrayList<String>();
            for (Neighbour neighbour : entry.getValue()) {
                list.add(neighbour.getMac() + "@" + neighbour.getIp());
            }
            Collections.sort(list);
            macs.put(entry.getKey(), list);
        }
        return macs;
    }

    @Test
    public void groupsNeighboursByVendorWithLogosAndRoundTripsThroughJson() {
        // mapDao is static and is pointed at this application before any result is built.
        ApNeighbourRes.mapDao = new ApNeighbourRes.MappingFileDao(RuntimeEnvironment.getApplication());
        List<Neighbour> neighbours = new ArrayList<Neighbour>(Arrays.asList(
                new Neighbour("00:1c:b3:11:22:33", 0x0200007F),
                new Neighbour("00-03-93-AA-BB-CC", 0x0300007F),
                new Neighbour("00:E0:FC:01:02:03", 0x0400007F),
                new Neighbour("AA:BB:CC:00:00:01", 0x0500007F),
                new Neighbour("short", 0x0600007F)));

        ApNeighbourRes res = new ApNeighbourRes(neighbours);

        Map<String, List<String>> expected = new TreeMap<String, List<String>>();
        // getIp prints as a decimal int, so 0x0300007F shows as 50331775; the short entry lands in
        // no group.
        expected.put("Apple", Arrays.asList("00-03-93-AA-BB-CC@50331775", "00:1c:b3:11:22:33@33554559"));
        expected.put("Huawei", Arrays.asList("00:E0:FC:01:02:03@67108991"));
        expected.put("UNKNOWN_DEVICE", Arrays.asList("AA:BB:CC:00:00:01@83886207"));
        assertEquals(expected, macsByVendor(res));
        // Only mapped vendors get a logo; UNKNOWN_DEVICE has none.
        assertEquals(new TreeMap<String, String>(Map.of("Apple", "apple.png", "Huawei", "huawei.png")),
                new TreeMap<String, String>(res.getVendorLogo()));

        ApNeighbourRes back = ApNeighbourRes.fromJson(res.toJson());
        assertEquals(macsByVendor(res), macsByVendor(back));
        assertEquals(res.getVendorLogo(), back.getVendorLogo());
        // fromJson sets the relative path the logo files are read from.
        assertEquals("file:///android_asset/devices/", back.getLogoRelativePath());

        assertEquals(R.drawable.scr_d_apple, DeviceIcons.getIconResource(res.getVendorLogo().get("Apple")));
        assertEquals(R.drawable.scr_device_unknow, DeviceIcons.getIconResource("UNKNOWN_DEVICE.png"));
        // A logo name with no matching drawable gives 0.
        assertEquals(0, DeviceIcons.getIconResource("Sony.png"));
    }

    @Test
    public void aVendorWithoutALogoKeepsTheOtherLogosThroughJson() {
        ApNeighbourRes res = new ApNeighbourRes();
        Map<String, String> logos = new TreeMap<String, String>();
        logos.put("Apple", "apple.png");
        logos.put("Nameless", null);
        res.setVendorLogo(logos);
        // A null logo is dropped by the round trip while the other entries stay.
        assertEquals(Map.of("Apple", "apple.png"), ApNeighbourRes.fromJson(res.toJson()).getVendorLogo());
    }
}
