/*
 * Handles a "wifiapp" URI whose host names a plugin entry in the local or online configuration. It
 * builds a PluginInfo from that entry. If a file with a matching MD5 already exists, it copies the
 * file into the private cache directory, checks it again and runs it through AraManager. Otherwise
 * it hands the plugin to PluginDownloader and stays open until PluginDownloadFinisher finishes it
 * at the end of the download flow. onDestroy unregisters the download receiver if one was
 * registered.
 */
package com.elbebex.launcher.brand;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import belvodor.app.Activity;

import com.belvodor.appara.AraManager;
import com.belvodor.core.BLCallback;
import com.belvodor.core.BLLog;
import com.elbebex.core.WkLocalConfig;
import com.elbebex.core.WkOnlineConfig;
import com.elbebex.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginDownloadActivity extends Activity {

    private PluginDownloader downloader;

    /**
     * The field initializer runs before onCreate, so the callback already exists when the
     * downloader is built with it.
     */
    private BLCallback callback = new PluginDownloadFinisher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        getWindow().setAttributes(attributes);
        this.downloader = new PluginDownloader(this, callback);
        String schem = getIntent().getScheme();
        BLLog.i("schem=" + schem);
        // For any other scheme the method returns without finish, so the activity stays open.
        if (schem == null || !schem.equals("wifiapp")) {
            return;
        }
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        String host = uri.getHost();
        String path = uri.getPath();
        BLLog.i("host=" + host);
        JSONObject jsonObject = WkLocalConfig.getInstance().getJSONObject(host);
        // A local config entry for the host takes priority; the online config is only read when no
        // local entry exists.
        if (jsonObject == null) {
            JSONObject serverConfigData = WkOnlineConfig.getInstance().getJSONObject(host);
            if (serverConfigData == null) {
                finish();
                return;
            }
            jsonObject = serverConfigData;
        }
        if (jsonObject != null && this.downloader != null) {
            PluginInfo pluginInfo = null;
            try {
                pluginInfo = new PluginInfo();
                // A missing "vcode" becomes 0, but any of the other four keys missing throws
                // JSONException, which leaves pluginInfo null and finishes the activity.
                pluginInfo.setVersionCode(jsonObject.optInt("vcode"));
                pluginInfo.setVersionName(jsonObject.getString("vname"));
                pluginInfo.setUrl(jsonObject.getString("url"));
                pluginInfo.setMd5(jsonObject.getString("md5"));
                pluginInfo.setPackageName(jsonObject.getString("pname"));
            } catch (JSONException e) {
                BLLog.e(e);
                pluginInfo = null;
            }
            if (pluginInfo == null) {
                finish();
                return;
            }
            // getTargetFile names the file as name-code.ext from the URL and version code, so a
            // new version code gives a different file and forces a new download.
            File file = new File(this.downloader.getTargetFile(pluginInfo).getAbsolutePath());
            if (file.exists()) {
                // A mismatch deletes the file inside checkFileMd5, so the download started below
                // does not reuse a bad file.
                if (PluginDownloader.checkFileMd5(pluginInfo, file.getAbsolutePath())) {
                    // the plugin is already downloaded, copy it to private storage, verify and run it
                    try {
                        // The copy is checked again before running; a mismatch deletes the copy
                        // and skips running, and the activity still finishes.
                        File localFile = copyToPrivateDir(file, getCacheDir());
                        if (PluginDownloader.checkFileMd5(pluginInfo, localFile.getAbsolutePath())) {
                            AraManager.getSingleton().runAraFile(this, localFile, null);
                        }
                    } catch (Exception e) {
                        BLLog.e(e);
                    }
                } else {
                    // Returning without finish keeps the activity open for the confirm dialog; the
                    // callback finishes it later.
                    this.downloader.startDownload(pluginInfo);
                    return;
                }
            } else {
                this.downloader.startDownload(pluginInfo);
                return;
            }
        }
        finish();
    }

    /**
     * Copies the file in 8 KB chunks into dir under the same name, replacing any existing file.
     * The nested finally blocks close both streams even when a read or write throws.
     */
    private static File copyToPrivateDir(File source, File dir) throws IOException {
        File target = new File(dir, source.getName());
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target;
    }

    @Override
    protected void onDestroy() {
        // The receiver is only created by initDownloadManager, so it is null when no download was
        // started.
        if (this.downloader.receiver != null) {
            unregisterReceiver(this.downloader.receiver);
        }
        super.onDestroy();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null root means the layout's own root layout params are not applied.
        super.setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set inside finish, so the plugin animations play however the activity
        // ends, including when the download callback finishes it.
        overridePendingTransition(R.anim.plugin_enter, R.anim.plugin_exit);
    }

}
