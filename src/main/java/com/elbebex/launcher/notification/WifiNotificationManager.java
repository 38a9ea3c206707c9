/*
 * Keeps one manager per application context. The manager remembers the last NotificationState it
 * passed to its NotificationView, so refresh can show it again, and cancel forgets it. The same
 * context is used to read the connected SSID and to look up launch intents.
 */
package com.elbebex.launcher.notification;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elbebex.core.WkApplication;
import com.elbebex.launcher.notification.model.NotificationState;
import com.elbebex.launcher.notification.view.NotificationView;

/**
 * Owns the ongoing Wi-Fi notification of the application and the state it last showed.
 */
public final class WifiNotificationManager implements NotificationCallbacks.Refresher {

    private static WifiNotificationManager instance;

    private final Context context;
    private final NotificationCallbacks.NotificationDisplay display;
    private NotificationState lastState;

    private WifiNotificationManager(Context context) {
        this.context = context;
        this.display = new NotificationView(context);
    }

    /** One instance for the application. */
    public static synchronized WifiNotificationManager get() {
        // Comparing by identity builds a fresh manager, with no remembered state, whenever
        // WkApplication holds a different context from the one this instance was built with.
        if (instance == null || instance.context != WkApplication.getAppContext()) {
            instance = new WifiNotificationManager(WkApplication.getAppContext());
        }
        return instance;
    }

    public void show(NotificationState state) {
        // The state is remembered before it is shown, so refresh repeats exactly this state.
        lastState = state;
        display.show(state);
    }

    public void cancel() {
        lastState = null;
        display.cancel();
    }

    public NotificationCallbacks.Refresher getRefresher() {
        return this;
    }

    @Override
    public void refresh() {
        // After cancel, or before any show, there is nothing to repeat, so refresh does nothing.
        if (lastState != null) {
            display.show(lastState);
        }
    }

    /** The connected SSID without its quotes, "" when there is none. */
    public String getCurrentSsid() {
        WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // The platform reports the SSID in double quotes, so a quoted Home becomes Home. Missing
        // connection info gives "".
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public boolean hasLaunchIntent(String packageName) {
        return packageName != null && context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
}
