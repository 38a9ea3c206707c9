/*
 * Collects a Wi-Fi network snapshot. A native detect call returns a JSON report, which is stamped
 * with the pass start time, the device serial and the DHCP DNS servers, and paired with the
 * neighbours listed in /proc/net/arp. startDetect does this synchronously and returns the result;
 * run does it under the instance lock and posts the JSON to the handler. Each pass starts a UDP
 * subnet sweep on another thread so the ARP table fills while detect runs. startDetect must run
 * first because it sets wifiManager, and no report is made without a gateway or while tun0 or ppp0
 * is up.
 */
package com.elbebex.safedetect;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeDetect implements Runnable {
	
	static {
		// Loads the native library behind init and detect.
		System.loadLibrary("libsafe");
	}
	private static SafeDetect instance;	
	WifiManager wifiManager;
	private Handler handler;
	private String serial = Build.SERIAL;
	private Context context;
	/**
	 * Created lazily on the first call and shared afterwards, together with its wifiManager and
	 * handler.
	 */
	public static  SafeDetect getInstance(){
		if(instance == null)
			instance = new SafeDetect();
		return instance;		
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	private static String ipToString(int ip) {

		int a = (ip & 0xff);
		int b = (ip >> 8 & 0xff);
		int c = (ip >> 16 & 0xff);
		int d = (ip >> 24 & 0xff);

		return a + "." + b + "." + c + "." + d;

	}
	private static Object[] parseArpLine(String s)
	{
		Object[] arr = new Object[2];
		String[] ss = s.split("\\s+");
		String[] IP = ss[0].split("\\.");
		long net = Integer.parseInt(IP[0]) + Integer.parseInt(IP[1])*256+Integer.parseInt(IP[2])*256*256;
		net += Integer.parseInt(IP[3])*256L*256*256;
		long mac = 0;
		String[] macHex = ss[3].split(":");
		long base=1;
		for(int i = 0;i< 6; i++,base*=256)
		{
			mac+=Long.parseLong(macHex[i],16)*base;
			
		}			
		if(mac!=0) {
			arr[0] = net;
			arr[1] = ss[3];
		}else
			arr = null;
		return arr;
	}
	/**
	 * Returns {MAC array, IP array} with matching indexes, both empty if the file cannot be opened.
	 */
	private static Object[] readArpTable() {
		ArrayList<String> HwArr = null;
		ArrayList<Long> netArr = null;
		Object[] result = null;
		FileReader arpFile = null;
		BufferedReader br = null;
		File f = new File("/proc/net/arp");

		try {
			arpFile = new FileReader(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();		
		}
		if (arpFile == null) {
			Log.d("arpFile:", "not get arp");
			result = new Object[] {new Object[0], new Object[0]};
		} else {
			br = new BufferedReader(arpFile);
			HwArr = new ArrayList<String>();
			netArr = new ArrayList<Long>();

			try {
				// Discards the header row.
				br.readLine();
				String s = br.readLine();
				while (s != null) {
					Object[] line = parseArpLine(s);			
					if(line!=null) {
						netArr.add((Long)line[0]);
						HwArr.add((String)line[1]);
					}
					s = br.readLine();
				}
				
				arpFile.close();
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("arpFile", "get arp error");
			}
						

			result = new Object[2];
			result[0] = HwArr.toArray();
			result[1] = netArr.toArray();
		}

		return result;
	}
	/**
	 * True when tun0 or ppp0 is up and has an address; any error counts as no VPN.
	 */
	private static  boolean hasVpnInterface() {
		try {
			Enumeration<NetworkInterface> nic_list = NetworkInterface.getNetworkInterfaces();
			if(null != nic_list){
				  for (NetworkInterface element : Collections.list(nic_list)) {
					  if (element.isUp() && ((element.getInterfaceAddresses().size() != 0)) && (("tun0".equals(element.getName())) || ("ppp0".equals(element.getName())))) {
						  return true;
					  }
				  }

			}
		} catch (Throwable e) {			
			e.printStackTrace();
		}
		return false;
	}
	private native void init(WifiManager manager);
	private native JSONObject detect(WifiManager manager);
	public final Object[] startDetect(Context context) {
		Object[] result = null;
		this.context = context;
		
		if (wifiManager == null) {
			wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		}
		// A zero gateway means there is no DHCP lease, and the method then returns null.
		if (wifiManager!=null && wifiManager.getDhcpInfo().gateway !=0) {
			init(wifiManager);

			if (!hasVpnInterface()) {
				// Taken before the sweep and detect, so it marks the start of the pass.
				long t = System.currentTimeMillis();
				new Thread(new LanScanTask(this)).start();
				JSONObject o = detect(wifiManager);
				try {
					o.put("time", t);
					o.put("serial", serial);
					// getJSONObject throws if the report has no "dns" object; that exception is
					// caught, and the time and serial already put stay.
					o.getJSONObject("dns").put("server", ipToString(wifiManager.getDhcpInfo().dns1) + "|" + ipToString(wifiManager.getDhcpInfo().dns2));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The result is {report, MAC array, IP array}; the last two come index-aligned
				// from readArpTable.
				result = new Object[3];
				Object[] arp = readArpTable();
				result[0] = o;
				result[1] = arp[0];
				result[2] = arp[1];

			}

		}
		return result;
	}

	/**
	 * 线程run方法
	 */

	@Override
	public void run() {
		// Holds the instance lock, so two runs never overlap. Relies on wifiManager from
		// startDetect and on handler set by setHandler. Posts what=1 with the JSON, or an empty what=0.
		synchronized (this) {
			if (wifiManager !=null && wifiManager.getDhcpInfo().gateway != 0  && !hasVpnInterface ()) {
				Log.d("detect", "start");
				long t = System.currentTimeMillis();
				new Thread(new LanScanRetryTask(this)).start();
				JSONObject o = detect(wifiManager);
				try {
					o.put("time", t);
					o.put("serial", serial);
					// This path joins the two DNS servers with "||", while startDetect uses "|".
					o.getJSONObject("dns").put("server", ipToString(wifiManager.getDhcpInfo().dns1) + "||" + ipToString(wifiManager.getDhcpInfo().dns2));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Object[] result = new Object[3];
				Object[] arp = readArpTable();
				result[0] = o;
				result[1] = arp[0];
				result[2] = arp[1];
				Message msg = new Message();
				msg.what = 1;
				msg.obj = o;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(0);
			}

		}

	}
}
