/*
 * Receives the result of the network-auth check started by the wifi confirm button. Data of 1
 * starts the download task for the owner's pluginInfo; any other integer shows a query-failed
 * toast.
 */
package com.elbebex.launcher.brand;

import com.belvodor.android.BLUtils;
import com.belvodor.core.BLCallback;
import com.belvodor.core.BLLog;
import com.elbebex.launcher.R;

final class NetworkAuthCallback implements BLCallback {

    final PluginDownloader owner;

    NetworkAuthCallback(PluginDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run(int retcode, String retmsg, Object data) {
        BLLog.i("CheckInternet retcode:%s,retmsg:%s,data:%s", retcode, retmsg, data);
        // Data that is not an Integer, such as null, is only logged, so neither a download nor the
        // owner's callback follows.
        if (data instanceof Integer) {
            int authenticated = ((Integer) data).intValue();
            if (authenticated == 1) {
                if (this.owner.pluginInfo != null) {
                    this.owner.startDownloadTask(this.owner.pluginInfo.getUrl(), "WifiMasterKey/brandapp",
                            this.owner.getTargetFile(this.owner.pluginInfo).getName());
                }
            } else {
                BLUtils.show(owner.activity, R.string.key_query_failed);
            }
        }
    }
}
