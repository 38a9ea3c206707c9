package com.elbebex.launcher.notification.model;

/**
 * A channel entry: its name (the key of its icon file), its type (shown as the title) and its
 * value (shown as the summary).
 */
public class NotificationEntry {
    public String name;
    public String type;
    public String value;
}
