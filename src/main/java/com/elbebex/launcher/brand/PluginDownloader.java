package com.elbebex.launcher.brand;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import belvodor.app.Activity;
import belvodor.app.AlertDialog;

import com.belvodor.android.BLNetwork;
import com.belvodor.android.BLUtils;
import com.belvodor.core.BLCallback;
import com.belvodor.core.BLFile;
import com.belvodor.core.BLLog;
import com.belvodor.core.BLMessageDigest;
import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.core.WkApplication;
import com.elbebex.core.WkSettings;
import com.elbebex.core.download.DownloadManager;
import com.elbebex.launcher.R;

import java.io.File;

/**
 * download plugin from server 
 *
 */
public final class PluginDownloader {

    Activity activity;

    BLCallback callback;

    long downloadId;

    boolean downloading = false;

    PluginInfo pluginInfo;

    DownloadManager manager;

    /**
     * callback for the network auth check
     */
    BLCallback networkAuthCallback = new NetworkAuthCallback(this);

    /**
     * callback for enable mobile network
     */
    private BLCallback mobileNetCallback = new MobileNetworkCallback(this);

    private File brandDir;

    BroadcastReceiver receiver;

    public PluginDownloader(final Activity activity, final BLCallback callback) {
        this.activity = activity;
        this.callback = callback;
        if (brandDir == null) {
            this.brandDir = new File(WkApplication.getAppExternalRootDir(), "brandapp");
            if (!this.brandDir.exists()) {
                this.brandDir.mkdir();
            }
        }
    }

    /**
     * start download plugin
     * if a download is already in progress, resume it. otherwise ask the user to
     * confirm the download on a wifi or mobile connection, or report the failure
     * when there is no connection.
     * 
     * @param pluginInfo
     */
    public final void startDownload(final PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
        this.initDownloadManager();
        this.downloadId = WkSettings.getLongValuePrivate("plugindownload", -1);
        BLLog.i("download id =" + this.downloadId);
        if (this.manager == null) {
            if (this.callback != null) {
                // quit plugin download
                this.callback.run(2, null, null);
            }
            return;
        }
        int status = queryDownloadStatus(this.manager, this.downloadId);
        if (this.downloading) {
            // be downloading
            if (status != 190 && status != 192) {
                this.manager.resumeDownload(new long[] {this.downloadId});
                BLUtils.show(this.activity, R.string.plugin_download_downloading);
                if (this.callback != null) {
                    // quit plugin download
                    this.callback.run(2, null, null);
                }
            }
        } else {
            // start to download
            if (BLNetwork.isWifiNetwork(this.activity)) {
                showConfirmDialog(pluginInfo, this.activity.getString(R.string.plugin_dialog_download), 0);
                AnalyticsAgent.getInstance().onEvent("plugin_w");
            } else if (BLNetwork.isMobileNetwork(this.activity)) {
                showConfirmDialog(pluginInfo,
                        this.activity.getString(R.string.plugin_dialog_download_by_mobile_net), 1);
                AnalyticsAgent.getInstance().onEvent("plugin_g");
            } else {
                BLUtils.show(this.activity.getString(R.string.key_query_failed));
                if (this.callback != null) {
                    // quit plugin download
                    this.callback.run(2, null, null);
                }
            }
        }
    }

    /**
     * enqueue a new download task, or resume the previous one if it is still
     * in the download list
     * 
     * @param url
     * @param dirType
     * @param fileName
     */
    void startDownloadTask(String url, String dirType, String fileName) {
        BLUtils.show(this.activity, R.string.plugin_download_start);
        this.downloading = true;
        if (this.manager == null) {
            this.initDownloadManager();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(dirType, fileName);
        int status = queryDownloadStatus(this.manager, this.downloadId);
        if (status != -1 && status != 8) {
            if (status != 1 && status != 2) {
                this.manager.resumeDownload(new long[] {this.downloadId});
            }
        } else {
            WkSettings.setLongValue("plugindownload", this.manager.enqueue(request));
            AnalyticsAgent.getInstance().onEvent("plugin_dl", this.getNetworkTypeCode());
        }
    }

    /**
     * get connectivity status of current device
     * 
     * @return String
     */
    final String getNetworkTypeCode() {
        String networkType = "n";
        if (BLNetwork.isWifiNetwork(this.activity)) {
            networkType = "w";
        } else if (BLNetwork.isMobileNetwork(this.activity)) {
            networkType = "g";
        }
        return networkType;
    }

    /**
     * get the status of the download task with the given id
     * 
     * @param manager
     * @param downloadId
     * @return the status, or <code>-1</code> if the task is not in the
     *         download list
     */
    private static int queryDownloadStatus(DownloadManager manager, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(new long[] {downloadId});
        Cursor cursor = manager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * init downloading manager
     * downloading manager is used to download file
     */
    final void initDownloadManager() {
        if (this.receiver == null) {
            IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
            filter.addAction("android.intent.action.DOWNLOAD_REMOVE");
            this.receiver = new DownloadReceiver(this);
            this.activity.registerReceiver(this.receiver, filter);
        }
        this.manager = new DownloadManager(WkApplication.getAppContext());
    }

    /**
     * prompt user for downloading
     * 
     * @param pluginInfo
     *           PluginInfo
     * @param message
     *           String
     * @param action
     *           int
     * @see PluginInfo
     */
    private void showConfirmDialog(PluginInfo pluginInfo, String message, int action) {
        if (!(this.activity instanceof Activity)) {
            if (this.callback != null) {
                this.callback.run(2, null, null);
            }
            return;
        }
        if (this.activity.isActivityDestoryed()) {
            BLLog.e("Activity is not running");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.dialog_title_none_aps);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_yes, new DownloadConfirmClickListener(this, action, pluginInfo));
        builder.setNegativeButton(R.string.btn_no, new DownloadCancelClickListener(this));
        builder.setOnCancelListener(new DownloadDialogCancelListener(this));
        builder.show();
    }

    /**
     * Check the md5 of the file against the expected one, and delete the file
     * if they differ
     * 
     * @param pluginInfo
     * @param filepath
     * @return boolean
     *           <code>true</code> the md5 matches <br>
     *           <code>false</code> the md5 does not match
     */
    public static boolean checkFileMd5(PluginInfo pluginInfo, String filepath) {
        File file = new File(filepath);
        String fileSign = BLMessageDigest.md5(file);
        if (!fileSign.equals(pluginInfo.getMd5().toUpperCase())) {
            BLLog.i("file sign:%s expect:%s", fileSign, pluginInfo.getMd5());
            file.delete();
            return false;
        }
        return true;
    }

    /**
     * get the downloading file
     * 
     * @param pluginInfo
     *           PluginInfo
     * @return File
     * @see PluginInfo
     */
    public final File getTargetFile(PluginInfo pluginInfo) {
        String filename = String.format("%s-%d.%s", BLFile.getFileNameNoExt(pluginInfo.getUrl()),
                pluginInfo.getVersionCode(), BLFile.getFileExtension(pluginInfo.getUrl()));
        File targetFile = new File(this.brandDir, filename);
        if (!targetFile.exists()) {
            targetFile = new File(this.brandDir, filename);
        }
        return targetFile;
    }

}
