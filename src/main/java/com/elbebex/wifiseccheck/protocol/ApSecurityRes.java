/*
 * Tracks five Wi-Fi risk checks in one static list: resPre() fills it with localized labels, and
 * each constructor call writes the statuses parsed from a JSON response into that same list.
 * Because the list is shared, resPre() must run first, and getItems() on any instance shows the
 * latest parsed response.
 */
package com.elbebex.wifiseccheck.protocol;

import android.content.Context;

import com.elbebex.launcher.R;
import com.melrara.security.exam.SecurityItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApSecurityRes implements Serializable{

	private static final long serialVersionUID = 6292648984318249654L;
	private static ArrayList<SecurityItem> items;

	public static void resPre(Context context) {
		// The order of adds fixes the index each JSON key writes to: capture 0, website 1, webpage
		// 2, password 3, wifi 4.
		items = new ArrayList<SecurityItem>(5);
		items.add(new SecurityItem(context.getString(R.string.scr_traffic_capture)));
		items.add(new SecurityItem(context.getString(R.string.scr_fake_website)));
		items.add(new SecurityItem(context.getString(R.string.scr_fake_webpage)));
		items.add(new SecurityItem(context.getString(R.string.scr_leak_password)));
		items.add(new SecurityItem(context.getString(R.string.scr_fake_wifi)));
	}

	// Updates the shared item list prepared by resPre(); 1 marks a detected risk.
	public ApSecurityRes(JSONObject jobj) {
		// If a key is missing, items before it are already updated and later ones keep their
		// previous status.
		try {
			items.get(0).status = jobj.getBoolean("capture") ? 1 : 0;
			items.get(1).status = jobj.getBoolean("website") ? 1 : 0;
			items.get(2).status = jobj.getBoolean("webpage") ? 1 : 0;
			items.get(3).status = jobj.getBoolean("password") ? 1 : 0;
			items.get(4).status = jobj.getBoolean("wifi") ? 1 : 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<SecurityItem> getItems() {
		return items;
	}
}
