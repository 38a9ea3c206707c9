/*
 * Maps a device string to a drawable resource id for its brand, keeping every answer in a static
 * map. The brand is the string minus its last four characters, matched to a DeviceBrand constant
 * by exact, case-sensitive name, and no match yields 0.
 */
package com.melrara.security.exam;

import com.elbebex.launcher.R;

import java.util.HashMap;
import java.util.Map;

public final class DeviceIcons {

    /**
     * Stores the result for every device string seen, including 0 for unmatched ones, so each
     * string is parsed at most once; entries are never removed.
     */
    private static Map<String, Integer> iconCache = new HashMap<String, Integer>();

    public static int getIconResource(String device) {
        if (iconCache.containsKey(device))
            return iconCache.get(device);

        // 0 is what the caller gets when no brand matches; for example "Sony1234" gives "Sony",
        // which valueOf rejects because the constants are lowercase.
        int icon = 0;
        // the brand name is the device string without its last four characters
        String brand = device.substring(0, device.length() - 4);
        // valueOf throws for unknown names, and the empty catch turns that into icon 0. A string
        // shorter than four characters fails in substring before this try, so that exception
        // reaches the caller and nothing is cached.
        try {
            DeviceBrand db = DeviceBrand.valueOf(brand);
            // Every enum constant has a case, so default is not reached today. For example
            // "samsung1234" becomes samsung and gets scr_d_samsung.
            switch (db) {
				case sony:    			icon = R.drawable.scr_d_sony; break;
				case oppo:    			icon = R.drawable.scr_d_oppo; break;
				case coolpad: 			icon = R.drawable.scr_d_coolpad; break;
				case zte:     			icon = R.drawable.scr_d_zte; break;
				case bbk:     			icon = R.drawable.scr_d_bbk; break;
				case huawei:  			icon = R.drawable.scr_d_huawei; break;
				case chinamobile: 		icon = R.drawable.scr_d_chinamobile; break;
				case ktouch:  			icon = R.drawable.scr_d_ktouch; break;
				case microsoft: 		icon = R.drawable.scr_d_microsoft; break;
				case vivo:    			icon = R.drawable.scr_d_vivo; break;
				case fujitsu: 			icon = R.drawable.scr_d_fujitsu; break;
				case daxian:  			icon = R.drawable.scr_d_daxian; break;
				case lenovo:  			icon = R.drawable.scr_d_lenovo; break;
				case gionee:  			icon = R.drawable.scr_d_gionee; break;
				case uniscope: 			icon = R.drawable.scr_d_uniscope; break;
				case blackberry: 		icon = R.drawable.scr_d_blackberry; break;
				case philips:  			icon = R.drawable.scr_d_philips; break;
				case smartisan: 		icon = R.drawable.scr_d_smartisan; break;
				case samsung:   		icon = R.drawable.scr_d_samsung; break;
				case geak:      		icon = R.drawable.scr_d_geak; break;
				case meitu:     		icon = R.drawable.scr_d_meitu; break;
				case meizu:     		icon = R.drawable.scr_d_meizu; break;
				case apple:      		icon = R.drawable.scr_d_apple; break;
				case nokia:     		icon = R.drawable.scr_d_nokia; break;
				// Unlike the 0 fallback, this constant maps to a real drawable, so it needs a
				// device string of "UNKNOWN_DEVICE" plus four characters.
				case UNKNOWN_DEVICE:  	icon = R.drawable.scr_device_unknow; break;
				case newman:  			icon = R.drawable.scr_d_newman; break;
				case mi:  				icon = R.drawable.scr_d_mi; break;
				case htc:  				icon = R.drawable.scr_d_htc; break;
				case one_plus:  		icon = R.drawable.scr_d_one_plus; break;
				case qihu:  			icon = R.drawable.scr_d_qihu; break;
				case changhong:  		icon = R.drawable.scr_d_changhong; break;
				case sharp:  			icon = R.drawable.scr_d_sharp; break;
				case haier:  			icon = R.drawable.scr_d_haier; break;
				case lg:       			icon = R.drawable.scr_d_lg; break;
				case tcl:      			icon = R.drawable.scr_d_tcl; break;
				case motorola: 			icon = R.drawable.scr_d_motorola; break;
				case leshi:    			icon = R.drawable.scr_d_leshi; break;
                default: break;
            }
        } catch (Exception ig) {
        }

        // Zero results are cached too, so a string that failed to match is not parsed again.
        iconCache.put(device, icon);
        return icon;
    }

    /**
     * Constant names must equal the brand part of the device string exactly, including case and
     * underscores.
     */
    enum DeviceBrand {
        sony,oppo,coolpad,zte,
        bbk,huawei,chinamobile,ktouch,
        microsoft,vivo,fujitsu,daxian,
        lenovo,gionee,uniscope,blackberry,
        philips,smartisan,samsung,geak,
        meitu,meizu,apple,nokia,UNKNOWN_DEVICE,
        newman,mi,htc,one_plus,
        qihu,changhong,sharp,haier,
        lg,tcl,motorola,leshi
    }

}
