/*
 * Callback that PluginDownloadActivity gives to its PluginDownloader. For any result code, such as
 * 1 for a completed download or 2 for quitting, it logs the result and finishes the activity.
 */
package com.elbebex.launcher.brand;

import com.belvodor.core.BLCallback;
import com.belvodor.core.BLLog;

/**
 * callback for plugin download action
 *
 */
final class PluginDownloadFinisher implements BLCallback {

    private final PluginDownloadActivity activity;

    PluginDownloadFinisher(final PluginDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run(int retcode, String retmsg, Object data) {
        BLLog.i("EnableMobileNetwork retcode:%s,retmsg:%s,data:%s", retcode, retmsg, data);
        this.activity.finish();
    }

}
