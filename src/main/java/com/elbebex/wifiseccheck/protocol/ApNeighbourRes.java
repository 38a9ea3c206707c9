/*
 * Groups Wi-Fi neighbours by manufacturer and carries them to and from JSON. The list constructor
 * adds this device and buckets the entries by the first three MAC octets. It maps each bucket
 * through two raw resources, prefix to vendor key and vendor key to name and logo, via the static
 * MappingFileDao, then merges buckets that share a device name. toJson and fromJson write and read
 * the short-keyed form, and the static helpers supply this device's MAC and IP, caching the MAC
 * once a real one is found.
 */
package com.elbebex.wifiseccheck.protocol;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.elbebex.core.WkApplication;
import com.elbebex.launcher.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApNeighbourRes implements Serializable{

    /**
     * Short JSON keys shared by toJson and fromJson; renaming one stops fromJson from reading JSON
     * written with the old key.
     */
    public static final String KEY_VENDOR_LOGO = "vl";
    public static final String KEY_VENDOR_MAP = "vm";
    public static final String KEY_NET_STATE = "ns";
    public static final String KEY_NEIGHBOUR_MAC = "nm";
    public static final String KEY_NEIGHBOUR_IP = "ni";
    public static final String KEY_NEIGHBOUR_VENDOR = "nv";
    public static final String KEY_LOGO_PATH = "lp";

    /**
     * The shared lookup used by the list constructor; it must be assigned before that constructor
     * runs.
     */
    public static MappingFileDao mapDao;

    private int netState;
    /**
     * Maps display name to neighbours; "UNKNOWN_DEVICE" collects the prefixes with no vendor
     * match.
     */
    private Map<String, List<Neighbour>> vendorMap;
    /**
     * Maps display name to logo file name; unknown devices get no entry.
     */
    private Map<String, String> vendorLogo;
    private String logoRelativePath;

    public ApNeighbourRes(){
    }

    public ApNeighbourRes(List<Neighbour> neighbourList){

        // The caller's list is modified: this device is appended to it.
        Neighbour self = new Neighbour(getLocalMacAddress(WkApplication.getApplicationContext()), getIpAddress(WkApplication.getApplicationContext()));
        neighbourList.add(self);
        Map<String, List<Neighbour>> vendors = getGroupedList(neighbourList);

        Set<String> prefixs = vendors.keySet();

        // Only the prefixes present here are looked up, so the file scan builds a small map.
        Map<String,String> vendorsCache = mapDao.findMapping(prefixs);

        Map<String,Device> deviceCache = mapDao.findAllDevice();


        Map<String, List<Neighbour>> vendorWrap = new HashMap<String, List<Neighbour>>();
        Map<String, String> vendorLogoMap = new HashMap<>();
        for (Map.Entry<String, List<Neighbour>> entry : vendors.entrySet()) {

            // A prefix counts as known only if both lookups succeed; otherwise its neighbours go
            // under "UNKNOWN_DEVICE".
            if(vendorsCache.containsKey(entry.getKey()) && deviceCache.containsKey(vendorsCache.get(entry.getKey()))){
                Device currentDevice = deviceCache.get(vendorsCache.get(entry.getKey()));

                // Several prefixes can map to one vendor: the first bucket's list is stored, later
                // buckets are appended to it, and the logo comes from the first.
                if(!vendorWrap.containsKey(currentDevice.name)){
                    vendorWrap.put(currentDevice.name, entry.getValue());
                    vendorLogoMap.put(currentDevice.name, currentDevice.logo);
                }else {
                    List<Neighbour> item = vendorWrap.get(currentDevice.name);
                    item.addAll(entry.getValue());
                }

            }else{
                if(!vendorWrap.containsKey("UNKNOWN_DEVICE")){
                    vendorWrap.put("UNKNOWN_DEVICE", entry.getValue());
                }else{
                    List<Neighbour> item = vendorWrap.get("UNKNOWN_DEVICE");
                    item.addAll(entry.getValue());
                }
            }
        }

        this.setVendorMap(vendorWrap);
        this.setVendorLogo(vendorLogoMap);
        // Logo names are resolved relative to the devices folder of the app's assets.
        this.setLogoRelativePath("file:///android_asset/devices/");
    }


    /**
     * Formats each interface's hardware address as uppercase hex pairs joined by colons and
     * returns the one named wlan0, or null if no interface has that name. %02X prints a byte as
     * unsigned, so 0xAB gives AB.
     */
    private static synchronized String macAddress() throws SocketException {

        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        String wlanMac = null;
        while (interfaces.hasMoreElements()) {
            NetworkInterface netw = interfaces.nextElement();
            byte[] hardwareAddress = netw.getHardwareAddress();
            if (hardwareAddress == null || hardwareAddress.length == 0) {
                continue;
            }
            StringBuilder buf = new StringBuilder();
            for (byte b : hardwareAddress) {
                buf.append(String.format("%02X:", b));
            }

            // Drops the trailing colon.
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            String mac = buf.toString();
            if (netw.getName().equals("wlan0")) {
                wlanMac = mac;
            }

        }
        return wlanMac;
    }

    /**
     * Cached real MAC, filled only when a lookup returns something other than empty or the
     * placeholder.
     */
    private static String localMac;

    public static final String getLocalMacAddress(Context context) {
        // "02:00:00:00:00:00" is the fixed placeholder that newer Android versions report instead
        // of the real address, so it is treated like no value; both separator styles are checked.
        if (TextUtils.isEmpty(localMac) || "02:00:00:00:00:00".equals(localMac)
                || "02-00-00-00-00-00".equals(localMac)) {
            // This local shadows the cached field, which is written only through the
            // class-qualified assignment below.
            String localMac;
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                localMac = info.getMacAddress();
            } else {
                localMac = null;
            }
            // Falls back to the network interfaces when WifiInfo gives nothing usable.
            if (TextUtils.isEmpty(localMac)
                    || "02:00:00:00:00:00".equals(localMac)
                    || "02-00-00-00-00-00".equals(localMac)){
                try {
                    localMac = macAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(localMac) &&
                        !"02:00:00:00:00:00".equals(localMac)
                        && !"02-00-00-00-00-00".equals(localMac))

            {
                ApNeighbourRes.localMac = localMac;
            }
            // A failed lookup returns "" and is not cached, so the next call tries again.
            return localMac == null ? "" : localMac;
        }
        return localMac;
    }


    /**
     * Returns the IP in the same low-byte-first int form as DhcpInfo, or 0 when there is no
     * connection info.
     */
    public static int getIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            return info.getIpAddress();
        }
        return 0;
    }

    /**
     * 获取网络状态
     */
    public int getNetState() {
        return netState;
    }

    /**
     * 设置网络状态
     */
    public void setNetState(int ns) {
        this.netState = ns;
    }

    /**
     * 获取厂商-设备map
     */
    public Map<String, List<Neighbour>> getVendorMap() {
        return vendorMap;
    }

    /**
     * 设置厂商-设备map
     */
    public void setVendorMap(Map<String, List<Neighbour>> vm) {
        this.vendorMap = vm;
    }

    /**
     * 获取厂商logo
     */
    public Map<String, String> getVendorLogo() {
        return vendorLogo;
    }

    /**
     * 设置厂商logo
     */
    public void setVendorLogo(Map<String, String> vl) {
        this.vendorLogo = vl;
    }


    /**
     * A null map, as after fromJson without a vm key, counts as empty.
     */
    public boolean isEmpty(){
        return vendorMap == null || vendorMap.isEmpty();
    }

    public String getLogoRelativePath() {
        return logoRelativePath;
    }

    public void setLogoRelativePath(String logoRelativePath) {
        this.logoRelativePath = logoRelativePath;
    }


    @Override
    public String toString(){
        String result = "";

        // Joins the MACs of all groups, each followed by ";".
        for (Map.Entry<String, List<Neighbour>> entry : this.vendorMap.entrySet()){
            for(Neighbour n: entry.getValue()){
                result += (n.getMac() + ";");
            }
        }

        return result;
    }


    /**
     * 将对象转换为JSONObject格式
     */
    public JSONObject toJson(){
        // Writes ns and lp, then vm as an array of one-key objects {name: [{ni, nm, nv}, ...]} and
        // vl as an array of {name: logo}. Any exception makes the result null.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put(KEY_NET_STATE, getNetState());
            obj.put(KEY_LOGO_PATH, getLogoRelativePath());
            // vm and vl are left out when their maps are null.
            if(vendorMap != null) {
                JSONArray veArr = new JSONArray();
                Set<String> keys = vendorMap.keySet();
                for (String key : keys) {
                    JSONObject veObj = new JSONObject();
                    JSONArray arr = new JSONArray();
                    List<Neighbour> list = vendorMap.get(key);
                    for (Neighbour neighbour : list) {
                        JSONObject neiObj = new JSONObject();
                        neiObj.put(KEY_NEIGHBOUR_IP, neighbour.getIp());
                        neiObj.put(KEY_NEIGHBOUR_MAC, neighbour.getMac());
                        neiObj.put(KEY_NEIGHBOUR_VENDOR, neighbour.getVendor());
                        arr.put(neiObj);
                    }
                    veObj.put(key, arr);
                    veArr.put(veObj);
                }
                obj.put(KEY_VENDOR_MAP, veArr);
            }
            if(vendorLogo != null){
                JSONArray logos = new JSONArray();
                Set<String> keys = vendorLogo.keySet();
                for (String key : keys) {
                    JSONObject logoObject = new JSONObject();
                    logoObject.put(key, vendorLogo.get(key));
                    logos.put(logoObject);
                }
                obj.put(KEY_VENDOR_LOGO, logos);
            }
        }catch (Exception e){
            obj = null;
        }
        return obj;
    }

    /**
     * 将JSONObject 转换为对象
     */
    public static ApNeighbourRes fromJson(JSONObject json){
        // Unlike toJson, an exception does not discard the result: the fields set before it are
        // kept and the partial object is returned. Missing keys give 0 from optInt and "" from
        // optString.
        ApNeighbourRes result = null;
        try {
            result = new ApNeighbourRes();
            result.setNetState(json.optInt(KEY_NET_STATE));
            result.setLogoRelativePath(json.optString(KEY_LOGO_PATH));

            JSONArray veArr = json.optJSONArray(KEY_VENDOR_MAP);
            if(veArr != null) {
                Map<String, List<Neighbour>> vendorMap = new HashMap<>();
                for (int i = 0; i < veArr.length(); i++) {
                    JSONObject veObj = veArr.getJSONObject(i);
                    // Each element is written with one vendor name, but every name in it is read.
                    JSONArray keysArr = veObj.names();
                    for (int j = 0; j < keysArr.length(); j++) {
                        String key = (String) keysArr.get(j);
                        List<Neighbour> list = new ArrayList<>();
                        JSONArray valArr = veObj.getJSONArray(key);
                        for (int k = 0; k < valArr.length(); k++) {
                            Neighbour neighbour = new Neighbour();
                            JSONObject neiObj = valArr.optJSONObject(k);
                            neighbour.setIp(neiObj.optInt(KEY_NEIGHBOUR_IP));
                            neighbour.setMac(neiObj.optString(KEY_NEIGHBOUR_MAC));
                            neighbour.setVendor(neiObj.optString(KEY_NEIGHBOUR_VENDOR));
                            list.add(neighbour);
                        }
                        vendorMap.put(key, list);
                    }
                }
                result.setVendorMap(vendorMap);
            }

            JSONArray logoArr = json.optJSONArray(KEY_VENDOR_LOGO);
            if(logoArr != null){
                Map<String, String> vendorLogo = new HashMap<>();
                for(int i =0; i < logoArr.length(); i++){
                    JSONObject obj = logoArr.getJSONObject(i);
                    JSONArray nArr = obj.names();
                    // A vendor whose logo was null is written as an empty object, which has no names.
                    for(int j = 0; nArr != null && j < nArr.length(); j++){
                        String key = (String) nArr.get(j);
                        String value = obj.optString(key);
                        vendorLogo.put(key, value);
                    }
                }
                result.setVendorLogo(vendorLogo);
            }
        }catch (Exception e){
        }

        return result;
    }

    /**
     * Buckets by the first eight characters, the three-octet vendor prefix, with '-' turned into
     * ':' and letters upper-cased, so "a4-5e-60-12-34-56" becomes "A4:5E:60". MACs shorter than 9
     * characters, including the "" from a failed local lookup, are dropped.
     */
    private Map<String, List<Neighbour>> getGroupedList(List<Neighbour> neighbourList) {

        Map<String, List<Neighbour>> vendors = new HashMap<>();

        for (Neighbour neighbour: neighbourList){

            if(neighbour.getMac().length() < 9){
                continue;
            }

            String prefix = neighbour.getMac().substring(0, 8);

            prefix = prefix.replace("-", ":").toUpperCase();

            if(!vendors.containsKey(prefix)){
                vendors.put(prefix, new ArrayList<Neighbour>());
            }

            List<Neighbour> currentList = vendors.get(prefix);
            currentList.add(neighbour);

        }

        return  vendors;
    }


    /**
     * Vendor display name and logo file; either can be null when its vendor line lacks it.
     */
    static class Device {

        public String name;
        public String logo;

        public Device() {
        }

        public Device(String name, String logo) {
            this.name = name;
            this.logo = logo;
        }
    }

    public static class MappingFileDao{


        static final String VENDOR_FILE = "vendor.map";

        static final String MAC_MAPPING_FILE = "m2v.map";


        private Context context;

        private int vendorResId;

        private int mappingResId;

        /**
         * Filled by the first successful load and then kept for the life of this object.
         */
        private Map<String,Device> dCache = new HashMap<String, Device>(40);

        public MappingFileDao(Context context) {
            this.context = context;

            vendorResId = R.raw.vendor;
            mappingResId = R.raw.m2v;
        }

        /**
         * Returns prefix to vendor key for the requested prefixes only; an I/O error returns
         * whatever was matched before it.
         */
        public Map<String,String> findMapping(Set<String> prefix){

            Map<String,String> result = new HashMap<String, String>(prefix.size());

            try {
                filter(result,prefix);
            }catch (Exception e){
                e.printStackTrace();
            }

            return result;
        }

        private void filter(Map<String,String> result,Set<String> prefix) throws IOException {

            BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(mappingResId)));

            try {
                String line;
                while ((line = br.readLine()) != null) {

                    // The prefix is characters 0 to 7, characters 8 to 11 are skipped, and the
                    // vendor key runs from index 12, so shorter lines carry no key.
                    if(line.length() < 12){
                        continue;
                    }

                    String macprefix = line.substring(0,8);

                    // A later line with the same prefix overwrites an earlier one.
                    if(prefix.contains(macprefix)){
                        result.put(macprefix,line.substring(12));
                    }
                }
            }finally {
                br.close();
            }


        }

        public Map<String,Device> findAllDevice(){

            // An empty cache triggers a load, so a failed or empty load is retried on the next
            // call; a load that fails partway keeps the lines read so far.
            if(!dCache.isEmpty()){
                return dCache;
            }
            try {
                loadDevice();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return dCache;
        }

        private void loadDevice() throws IOException {

            BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(vendorResId)));

            try {
                String line;
                while ((line = br.readLine()) != null) {

                    if(!"".equals(line)) {
                        // Each line has the form key->name,logo; a non-empty line without "->"
                        // throws and ends the load.
                        String[] kv = line.split("->");
                        dCache.put(kv[0], toDevice(kv[1]));
                    }
                }
            } finally {
                br.close();
            }

        }

        /**
         * "name,logo" fills both fields and "name" leaves logo null; any other number of
         * comma-separated parts yields a Device with both null.
         */
        private Device toDevice(String s){

            Device result = new Device();
            String[] device = s.split(",");
            if(device.length == 2 ){
                result.name = device[0];
                result.logo = device[1];
            }else if(device.length == 1 ){
                result.name = device[0];
            }

            return result;
        }
    }
}
