/*
 * Downloads a URL into dir/fileName on a new thread for each call. It reports success and the
 * target path to the callback on the main looper. The body is copied into a sibling ".part" file
 * and renamed onto the target only after a 200 response has been read in full.
 */
package com.elbebex.core.download;

import android.os.Handler;
import android.os.Looper;

import com.belvodor.core.BLLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches one URL into a file off the main thread, then answers on the main thread.
 */
public final class WkSimpleDownLoad {

    public interface Callback {
        void onResult(boolean success, String path);
    }

    public static void download(final String url, final String dir, final String fileName, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File target = new File(dir, fileName);
                // Blocking network and file work stays on this worker thread; only the callback
                // crosses over to the main thread.
                final boolean success = fetch(url, target);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The path is passed even on failure, when the file at it may not exist.
                        callback.onResult(success, target.getAbsolutePath());
                    }
                });
            }
        }).start();
    }

    /** Writes to a part file first, so the target only ever holds a whole download. */
    private static boolean fetch(String url, File target) {
        File part = new File(target.getPath() + ".part");
        try {
            target.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200 counts as failure; the finally block still
                // disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } finally {
                connection.disconnect();
            }
            // The result of the rename is the result of the download. A failed rename leaves the
            // part file in place.
            return part.renameTo(target);
        } catch (IOException | RuntimeException e) {
            BLLog.e(e);
            part.delete();
            return false;
        }
    }
}
