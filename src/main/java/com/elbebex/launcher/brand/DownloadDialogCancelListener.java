/*
 * Reports code 2 to the owner's callback when the download dialog is cancelled, which is the same
 * result as pressing the negative button.
 */
package com.elbebex.launcher.brand;

import android.content.DialogInterface;

final class DownloadDialogCancelListener implements DialogInterface.OnCancelListener {

    final PluginDownloader owner;

    DownloadDialogCancelListener(PluginDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.owner.callback != null) {
            this.owner.callback.run(2, null, null);
        }
    }

}
