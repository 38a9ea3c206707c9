/*
 * Queues downloads under numeric ids and hands each one to WkSimpleDownLoad, aimed at an external
 * files folder. Its status is tracked in static maps, so any instance can query or resume it. The
 * statuses map also serves as the lock for both maps and for the id counter. When a download ends,
 * its status is updated on the main thread and then the completion broadcast carrying its id is
 * sent.
 */
package com.elbebex.core.download;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's own download manager. Its statuses take the platform DownloadManager's values and
 * are shared by every instance; a download that ends, well or not, is announced with the
 * platform's DOWNLOAD_COMPLETE broadcast to this app.
 */
public final class DownloadManager {

    /**
     * These values match the platform DownloadManager's STATUS_RUNNING, STATUS_SUCCESSFUL and
     * STATUS_FAILED, so callers can read the "status" column with the platform's constants.
     */
    private static final int STATUS_RUNNING = 2;
    private static final int STATUS_SUCCESSFUL = 8;
    private static final int STATUS_FAILED = 16;

    /**
     * Both maps are keyed by the id from enqueue and guarded by locking statuses. A request stays
     * here after it ends, which lets resumeDownload start it again.
     */
    private static final Map<Long, Request> requests = new HashMap<Long, Request>();
    private static final Map<Long, Integer> statuses = new HashMap<Long, Integer>();
    private static long lastId;

    private final Context context;

    public DownloadManager(Context context) {
        this.context = context;
    }

    public static final class Request {
        final Uri uri;
        String dirType;
        String fileName;

        public Request(Uri uri) {
            this.uri = uri;
        }

        public Request setDestinationInExternalFilesDir(String dirType, String fileName) {
            this.dirType = dirType;
            this.fileName = fileName;
            return this;
        }
    }

    public static final class Query {
        long[] ids = new long[0];

        public Query setFilterById(long[] ids) {
            this.ids = ids;
            return this;
        }
    }

    public long enqueue(Request request) {
        long id;
        synchronized (statuses) {
            // Pre-increment numbers the downloads 1, 2, 3 and so on in call order, so id 0 is
            // never known.
            id = ++lastId;
            requests.put(id, request);
        }
        // The call happens outside the lock because start takes the lock itself and then starts
        // file and thread work.
        start(id);
        return id;
    }

    /** Starts again each download named that is known and not running. */
    public void resumeDownload(long[] ids) {
        for (long id : ids) {
            Integer status;
            synchronized (statuses) {
                status = statuses.get(id);
            }
            // An id with no status was never enqueued and is skipped. A finished or failed
            // download restarts from its stored request under the same id.
            if (status != null && status != STATUS_RUNNING) {
                start(id);
            }
        }
    }

    /** A cursor with the columns "_id" and "status", a row for each known download named. */
    public Cursor query(Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "status"});
        synchronized (statuses) {
            for (long id : query.ids) {
                // Ids that were never enqueued give no row, so the cursor can have fewer rows than
                // the ids asked for.
                if (statuses.containsKey(id)) {
                    cursor.addRow(new Object[] {id, statuses.get(id)});
                }
            }
        }
        return cursor;
    }

    private void start(final long id) {
        Request request;
        synchronized (statuses) {
            request = requests.get(id);
            // The download is marked running before the fetch begins, so a resume that arrives
            // during the fetch is ignored.
            statuses.put(id, STATUS_RUNNING);
        }
        File dir = context.getExternalFilesDir(request.dirType);
        WkSimpleDownLoad.download(request.uri.toString(), dir.getAbsolutePath(), request.fileName,
                new WkSimpleDownLoad.Callback() {
                    @Override
                    public void onResult(boolean success, String path) {
                        synchronized (statuses) {
                            // This runs on the main thread, because WkSimpleDownLoad posts its
                            // result there.
                            statuses.put(id, success ? STATUS_SUCCESSFUL : STATUS_FAILED);
                        }
                        Intent intent = new Intent("android.intent.action.DOWNLOAD_COMPLETE");
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("extra_download_id", id);
                        context.sendBroadcast(intent);
                    }
                });
    }
}
