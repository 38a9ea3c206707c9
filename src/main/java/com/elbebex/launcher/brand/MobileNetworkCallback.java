/*
 * Callback for enabling the mobile network. Return code 1 starts the download task for the owner's
 * pluginInfo under "WifiMasterKey/brandapp", using the target file name; any other code shows a
 * network error toast.
 */
package com.elbebex.launcher.brand;

import com.belvodor.android.BLUtils;
import com.belvodor.core.BLCallback;
import com.belvodor.core.BLLog;
import com.elbebex.launcher.R;

final class MobileNetworkCallback implements BLCallback {

    final PluginDownloader owner;

    MobileNetworkCallback(PluginDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run(int retcode, String retmsg, Object data) {
        BLLog.i("EnableMobileNetwork retcode:%s,retmsg:%s,data:%s", retcode, retmsg, data);
        if (retcode == 1) {
            this.owner.startDownloadTask(owner.pluginInfo.getUrl(), "WifiMasterKey/brandapp",
                    this.owner.getTargetFile(this.owner.pluginInfo).getName());
        } else {
            BLUtils.show(owner.activity, R.string.plugin_dialog_download_networ_error);
        }
    }

}
