/*
 * Exercises the WifiNotificationManager singleton through the notification it posts, inflating its
 * RemoteViews to read the title and the rows. Each show replaces the notification posted under ID.
 * The default state takes its title from the Wi-Fi radio and the active network, rows fetch their
 * icons over HTTP after posting, and cancel removes the notification. Taps go through
 * NotificationActivity, which finishes at once and starts whatever the row's target names.
 */
package com.elbebex.launcher.notification;

import static com.elbebex.launcher.TestSupport.installApp;
import static com.elbebex.launcher.TestSupport.serve;
import static com.elbebex.launcher.TestSupport.url;
import static com.elbebex.launcher.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbebex.launcher.R;
import com.elbebex.launcher.notification.model.NotificationItem;
import com.elbebex.launcher.notification.model.NotificationState;
import com.elbebex.launcher.notification.view.NotificationActivity;
import com.elbebex.launcher.ui.MainActivityICS;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiNotificationTest {

    /**
     * The id the notification is posted under; every lookup here reads that id.
     */
    private static final int ID = 2130839065;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private View posted() {
        Notification notification = shadowOf(notifications).getNotification(ID);
        // contentView is inflated into a new FrameLayout parent so its views can be searched; null
        // when nothing is posted under ID.
        return notification == null ? null : notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Bitmap icon(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(android.R.id.icon)).getDrawable()).getBitmap();
    }

    @Test
    public void startShowsTheNotificationAndRowsGetTheirImagesByDownload() throws Exception {
        // Setting up the main activity is enough to post the notification; before any state is
        // shown it carries the disconnected title.
        Robolectric.buildActivity(MainActivityICS.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.ssid_wifi_disconnect), text(posted(), android.R.id.title));

        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = serve("/news.png", png.toByteArray());
        try {
            NotificationItem news = new NotificationItem();
            news.key = "News";
            // The row's image URL goes in title, while the row's visible title comes from key.
            news.title = url(server, "/news.png");
            news.target = "web";
            news.summary = "http://127.0.0.1/news";
            NotificationItem missingApp = new NotificationItem();
            missingApp.key = "Missing";
            // A package that is not installed, with target scheme, so the row takes its title from
            // what tag names.
            missingApp.url = "com.example.missing";
            missingApp.target = "scheme";
            // tag holds JSON members without the braces; its name, Fallback, becomes this row's
            // title.
            missingApp.tag = "\"name\":\"Fallback\",\"packageName\":\"com.example.other\",\"typeName\":\"web\"";
            NotificationState state = new NotificationState();
            state.status = NotificationState.Status.Connected;
            // These rows are carried in retryItems rather than items, and both still appear in the
            // posted view.
            state.retryItems.add(news);
            state.retryItems.add(missingApp);

            WifiNotificationManager.get().show(state);
            shadowOf(Looper.getMainLooper()).idle();
            View view = posted();
            assertEquals(app.getString(R.string.notif_connected_msg), text(view, android.R.id.title));
            ViewGroup rows = view.findViewById(android.R.id.content);
            assertEquals(2, rows.getChildCount());
            assertEquals("News", text(rows.getChildAt(0), android.R.id.title));
            assertEquals("Fallback", text(rows.getChildAt(1), android.R.id.title));
            // Right after posting, the first row shows a 48-pixel-wide icon, since the 10×10 image
            // has not arrived yet.
            assertEquals(48, icon(rows.getChildAt(0)).getWidth());

            // The download runs in the background, so each poll inflates the posted notification
            // afresh rather than reusing the view read earlier.
            waitFor(() -> icon(((ViewGroup) posted().findViewById(android.R.id.content)).getChildAt(0)).getWidth() == 10);
        } finally {
            server.stop(0);
        }

        // Once the server is stopped, cancel must remove the notification after the main looper
        // runs.
        WifiNotificationManager.get().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(posted());
    }

    /**
     * Sets the radio and the active network, shows a default NotificationState, and returns the
     * posted title.
     */
    private String titleForDefault(boolean wifiEnabled, int activeType) {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifiEnabled);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, activeType, 0, true,
                        NetworkInfo.State.CONNECTED));
        WifiNotificationManager.get().show(new NotificationState());
        shadowOf(Looper.getMainLooper()).idle();
        return text(posted(), android.R.id.title);
    }

    @Test
    public void defaultStatusResolvesFromTheRadio() {
        // With the radio off the title is disabled even when the active type is Wi-Fi; with it on,
        // only a Wi-Fi active network counts as connected and mobile counts as disconnected.
        assertEquals(app.getString(R.string.ssid_wifi_disable), titleForDefault(false, ConnectivityManager.TYPE_WIFI));
        assertEquals(app.getString(R.string.notif_wifi_connected), titleForDefault(true, ConnectivityManager.TYPE_WIFI));
        assertEquals(app.getString(R.string.ssid_wifi_disconnect), titleForDefault(true, ConnectivityManager.TYPE_MOBILE));
    }

    /**
     * Builds a row item; url and summary may be null or empty, which decides which of them a tap
     * opens.
     */
    private static NotificationItem row(String key, String target, String url, String summary) {
        NotificationItem item = new NotificationItem();
        item.key = key;
        item.target = target;
        item.url = url;
        item.summary = summary;
        return item;
    }

    /** Starts NotificationActivity with the tap's intent; returns what it opened. */
    private static Intent opened(Intent tap) {
        // Only create is run, and the activity must finish inside it, having started the target.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, tap).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapsOpenWhatTheirTargetSays() throws Exception {
        installApp("com.example.app");
        NotificationState state = new NotificationState();
        state.status = NotificationState.Status.Disable;
        // Link has only a summary, App names the installed package, and Url has a url with an
        // empty summary.
        state.items.add(row("Link", "web", null, "http://127.0.0.1/page"));
        state.items.add(row("App", "scheme", "com.example.app", null));
        state.items.add(row("Url", "web", "http://127.0.0.1/url", ""));
        WifiNotificationManager.get().show(state);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = posted().findViewById(android.R.id.content);
        Intent[] taps = new Intent[3];
        for (int i = 0; i < 3; i++) {
            rows.getChildAt(i).performClick();
            // Each row click starts its own intent on the application, collected in row order.
            taps[i] = shadowOf(app).getNextStartedActivity();
        }

        Intent link = opened(taps[0]);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // A web row without a url opens its summary as a VIEW link.
        assertEquals("http://127.0.0.1/page", link.getDataString());
        assertEquals("com.example.app", opened(taps[1]).getComponent().getPackageName());
        // A web row with a url and an empty summary opens the url.
        assertEquals("http://127.0.0.1/url", opened(taps[2]).getDataString());
        // The body's PendingIntent keeps its intent; run through NotificationActivity it opens
        // MainActivityICS.
        Intent body = shadowOf(shadowOf(notifications).getNotification(ID).contentIntent).getSavedIntent();
        assertEquals(MainActivityICS.class.getName(), opened(body).getComponent().getClassName());
    }
}
