/*
 * Plain data for one notification: a status that starts at Default, five row lists that start
 * empty rather than null, channel entries keyed by SSID, the current SSID and two flags.
 */
package com.elbebex.launcher.notification.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the Wi-Fi notification shows: a status, the rows of each status and the channel entries
 * by SSID.
 */
public class NotificationState {

    public enum Status {
        Default, Disable, Disconnect, NeedLogin, Connected, Internet
    }

    /**
     * A fresh state carries Default, as when MainActivityICS shows a state with only the SSID set.
     */
    public Status status = Status.Default;
    public ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();
    public ArrayList<NotificationItem> pendingItems = new ArrayList<NotificationItem>();
    public ArrayList<NotificationItem> errorItems = new ArrayList<NotificationItem>();
    public ArrayList<NotificationItem> retryItems = new ArrayList<NotificationItem>();
    public ArrayList<NotificationItem> readyItems = new ArrayList<NotificationItem>();
    public HashMap<String, NotificationEntry> channels = new HashMap<String, NotificationEntry>();
    public String ssid;
    public boolean enabled;
    public boolean showIcon;
}
