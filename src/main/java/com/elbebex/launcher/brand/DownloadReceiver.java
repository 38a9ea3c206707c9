/*
 * Handles the download broadcasts that PluginDownloader.initDownloadManager registers for, and
 * acts only on the download whose id is stored under "plugindownload". On completion it clears the
 * owner's downloading flag, logs the network type and verifies the file's MD5; a match reports
 * code 1 with the file path. A removal clears the flag. Every other case reports code 2.
 */
package com.elbebex.launcher.brand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.core.WkSettings;

import java.io.File;

final class DownloadReceiver extends BroadcastReceiver {

    final PluginDownloader owner;

    DownloadReceiver(PluginDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // A missing extra reads as 0 while a missing stored id reads as -1, so those two
            // defaults can never match each other.
            long downloadId = intent.getLongExtra("extra_download_id", 0);
            if (downloadId == WkSettings.getLongValuePrivate("plugindownload", -1)) {
                if ("android.intent.action.DOWNLOAD_COMPLETE".equals(action) && this.owner.pluginInfo != null) {
                    File targetFile = this.owner.getTargetFile(this.owner.pluginInfo);
                    if (targetFile.exists() && !TextUtils.isEmpty(targetFile.getAbsolutePath())) {
                        // 设置下载结果为完成状态
                        this.owner.downloading = false;
                        AnalyticsAgent.getInstance().onEvent("plugin_dlw", owner.getNetworkTypeCode());
                        // checkFileMd5 deletes the file when the MD5 does not match, and control
                        // then falls through to report code 2.
                        if (PluginDownloader.checkFileMd5(this.owner.pluginInfo, targetFile.getAbsolutePath())) {
                            if (this.owner.callback != null) {
                                this.owner.callback.run(1, null, targetFile.getAbsolutePath());
                                return;
                            }
                            return;
                        }
                    }
                } else if ("android.intent.action.DOWNLOAD_REMOVE".equals(action)) {
                    this.owner.downloading = false;
                }
                // Reached when the file is missing, its MD5 does not match, the plugin info is
                // null, or the download was removed.
                if (this.owner.callback != null) {
                    this.owner.callback.run(2, null, null);
                }
            }
        }
    }

}
