package com.elbebex.launcher.notification.model;

import java.util.Objects;

/**
 * One row of the notification. title is the URL of its image, url the package or link it opens,
 * target how it opens ("scheme" for an app), summary a link, tag the replacement row's JSON body.
 */
public class NotificationItem {
    public String title;
    public String key;
    public String url;
    public String target;
    public String summary;
    public String tag;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NotificationItem)) {
            return false;
        }
        NotificationItem other = (NotificationItem) o;
        return Objects.equals(title, other.title) && Objects.equals(key, other.key)
                && Objects.equals(url, other.url) && Objects.equals(target, other.target)
                && Objects.equals(summary, other.summary) && Objects.equals(tag, other.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, key, url, target, summary, tag);
    }
}
