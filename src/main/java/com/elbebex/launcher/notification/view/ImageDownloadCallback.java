/*
 * Handles the end of an item-icon download that buildItemView started. It decodes the file at the
 * MD5-named path, stores the bitmap in the view's bitmapCache and asks for a refresh so the next
 * build shows it.
 */
package com.elbebex.launcher.notification.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elbebex.core.WkMessageDigest;
import com.elbebex.core.download.WkSimpleDownLoad;
import com.elbebex.launcher.notification.WifiNotificationManager;

import java.io.File;

final class ImageDownloadCallback implements WkSimpleDownLoad.Callback {
    final NotificationView view;
    final String url;

    ImageDownloadCallback(final NotificationView view, final String url) {
        this.view = view;
        this.url = url;
    }

    public final void onResult(final boolean success, final String result) {
        // success and result are not read here; only whether the file exists and decodes matters.
        final File file = new File(this.view.context.getFilesDir(), WkMessageDigest.md5(String.valueOf(this.url)));
        if (file.exists()) {
            final Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (decoded != null) {
                this.view.bitmapCache.put(this.url, decoded);
                WifiNotificationManager.get().getRefresher().refresh();
            }
        }
    }
}
