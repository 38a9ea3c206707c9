/*
 * Positive-button handler for PluginDownloader's confirm dialog, where action 0 is the wifi prompt
 * and action 1 the mobile prompt. For action 0 it starts an asynchronous network-auth check, whose
 * result goes to the owner's NetworkAuthCallback. For action 1 it checks the connection again and,
 * on a mobile connection, starts the download task for the given plugin.
 */
package com.elbebex.launcher.brand;

import android.content.DialogInterface;

import com.belvodor.android.BLNetwork;
import com.belvodor.android.BLUtils;
import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.core.manager.WkNetworkMonitor;
import com.elbebex.launcher.R;

final class DownloadConfirmClickListener implements DialogInterface.OnClickListener {

    final PluginDownloader owner;

    final int action;

    final PluginInfo pluginInfo;

    DownloadConfirmClickListener(PluginDownloader owner, int action, PluginInfo pluginInfo) {
        this.owner = owner;
        this.action = action;
        this.pluginInfo = pluginInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.action == 0) {
            WkNetworkMonitor.getInstance().asyncCheckNetworkAuth(this.owner.networkAuthCallback);
        } else if (this.action == 1) {
            // The connection is checked again because it can change while the dialog is open; with
            // no connection only an error toast is shown and no callback runs.
            if (!BLNetwork.isNetworkConnected(this.owner.activity)) {
                BLUtils.show(this.owner.activity, R.string.plugin_dialog_download_networ_error);
            } else if (BLNetwork.isMobileNetwork(this.owner.activity)) {
                this.owner.startDownloadTask(this.pluginInfo.getUrl(), "WifiMasterKey/brandapp",
                        this.owner.getTargetFile(this.pluginInfo).getName());
            }
            // This event is logged on every action-1 confirm, whether or not a download was
            // started.
            AnalyticsAgent.getInstance().onEvent("plugin_g_y");
        }

    }

}
