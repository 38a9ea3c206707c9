/*
 * Negative-button handler for PluginDownloader's confirm dialog; it reports code 2 to the owner's
 * callback so the caller ends the download flow.
 */
package com.elbebex.launcher.brand;

import android.content.DialogInterface;

final class DownloadCancelClickListener implements DialogInterface.OnClickListener {

    final PluginDownloader owner;

    DownloadCancelClickListener(PluginDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.owner.callback != null) {
            this.owner.callback.run(2, null, null);
        }
    }

}
