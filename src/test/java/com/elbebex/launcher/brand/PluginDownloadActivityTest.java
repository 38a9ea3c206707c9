package com.elbebex.launcher.brand;

import static com.elbebex.launcher.TestSupport.serve;
import static com.elbebex.launcher.TestSupport.url;
import static com.elbebex.launcher.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;

import com.elbebex.core.WkMessageDigest;
import com.elbebex.launcher.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloadActivityTest {

    /**
     * The plugin body; its MD5 is what the matching config carries.
     */
    private static final byte[] PLUGIN = "plugin body".getBytes(StandardCharsets.UTF_8);

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test on a free port, so the config URL must be built from this
        // server.
        server = serve("/plugins/demo.apk", PLUGIN);
    }

    @After
    public void tearDown() {
        // Stopped with no delay so the next test starts with a new server.
        server.stop(0);
    }

    /**
     * Writes local_config.json in the files directory with one entry, demo, whose version code 3
     * gives the file name demo-3.apk and whose url points at this test's server.
     */
    private void writeConfig(String md5) throws Exception {
        JSONObject demo = new JSONObject().put("vcode", 3).put("vname", "1.0")
                .put("url", url(server, "/plugins/demo.apk")).put("md5", md5).put("pname", "com.example.demo");
        Files.write(new File(app.getFilesDir(), "local_config.json").toPath(),
                new JSONObject().put("demo", demo).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network; any other value sets a connected network of
        // that type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        if (type >= 0) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            // The capability is attached to whatever getActiveNetwork returns after the info above
            // is set, so these two calls must stay in this order.
            shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        }
    }

    private static PluginDownloadActivity open(String link) {
        return Robolectric.buildActivity(PluginDownloadActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /** Opens the link, answers Yes to the Wi-Fi download question and waits for the activity to end. */
    private PluginDownloadActivity downloadOverWifi() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        PluginDownloadActivity activity = open("wifiapp://demo");
        // On Wi-Fi the open shows the download question first, and its message is checked before
        // Yes is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.plugin_dialog_download), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs off the main thread; waitFor idles the main looper until the activity
        // finishes, for 10 s at most.
        waitFor(activity::isFinishing);
        return activity;
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    private File pluginFile() {
        return new File(app.getExternalFilesDir("WifiMasterKey/brandapp"), "demo-3.apk");
    }

    @Test
    public void linkDownloadsThePluginAndTheSecondOpenRunsTheCachedCopy() throws Exception {
        writeConfig(WkMessageDigest.md5("plugin body"));

        downloadOverWifi();
        assertArrayEquals(PLUGIN, Files.readAllBytes(pluginFile().toPath()));
        // retcode:1 in the log marks a finished download whose digest matched.
        assertTrue(logged("retcode:1"));

        PluginDownloadActivity again = open("wifiapp://demo");
        // The second open finishes during setup with no dialog, and the plugin is copied into the
        // cache directory and run from there, as the runAraFile line with the cache path shows.
        assertTrue(again.isFinishing());
        File cached = new File(app.getCacheDir(), "demo-3.apk");
        assertArrayEquals(PLUGIN, Files.readAllBytes(cached.toPath()));
        assertTrue(logged("runAraFile " + cached.getAbsolutePath()));
    }

    @Test
    public void wrongMd5DeletesTheDownloadAndEndsWithCallback2() throws Exception {
        // A digest that does not match the plugin body.
        writeConfig("00000000000000000000000000000000");

        downloadOverWifi();
        // The mismatching file is removed and the plugin is never run.
        assertFalse(pluginFile().exists());
        assertTrue(logged("retcode:2"));
        assertFalse(logged("runAraFile"));
    }

    @Test
    public void noNetworkOrUnknownNameEndsAtOnceAndTheOnlineConfigIsRead() throws Exception {
        writeConfig(WkMessageDigest.md5("plugin body"));
        setNetwork(-1);

        assertTrue(open("wifiapp://demo").isFinishing());
        // The missing network is reported with the key_query_failed toast.
        assertEquals(app.getString(R.string.key_query_failed), ShadowToast.getTextOfLatestToast());
        // A name absent from the config also ends the activity, and nothing is downloaded.
        assertTrue(open("wifiapp://unknown").isFinishing());
        assertFalse(pluginFile().exists());

        // A plugin only the online config names is looked up there and reaches the download.
        Files.move(new File(app.getFilesDir(), "local_config.json").toPath(),
                new File(app.getFilesDir(), "online_config.json").toPath());
        int toasts = ShadowToast.shownToastCount();
        assertTrue(open("wifiapp://demo").isFinishing());
        // Toasts from earlier opens stay in the shadow's count, so exactly one new toast is
        // expected, counted from before this open.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
