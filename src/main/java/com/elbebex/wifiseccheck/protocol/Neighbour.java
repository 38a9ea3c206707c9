package com.elbebex.wifiseccheck.protocol;

import java.io.Serializable;

/**
 * A device of the LAN: its MAC, its IPv4 address (low byte first) and its vendor.
 */
public class Neighbour implements Serializable {

    private String mac;
    private int ip;
    private String vendor;

    public Neighbour() {
    }

    public Neighbour(String mac, int ip) {
        this.mac = mac;
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getIp() {
        return ip;
    }

    public void setIp(int ip) {
        this.ip = ip;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
