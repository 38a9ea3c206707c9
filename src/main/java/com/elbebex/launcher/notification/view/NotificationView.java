/*
 * Keeps one ongoing status-bar notification that shows the current Wi-Fi state above a row of
 * tappable items. show and cancel only post ShowNotificationTask or CancelNotificationTask to a
 * main-looper handler, and those tasks lock notificationManager and use one fixed id.
 * buildNotification resolves the status, fills a fresh RemoteViews header, adds one child view per
 * item, and stores viewType and entries for buildItemView to read. Each item icon comes from
 * bitmapCache, then from a file in the files dir named by the MD5 of the icon address. If neither
 * has it, a placeholder is shown while ImageDownloadCallback downloads the image, caches it and
 * asks for a refresh.
 */
package com.elbebex.launcher.notification.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.belvodor.android.BLNetwork;
import com.belvodor.android.BLUtils;
import com.belvodor.appara.AraManager;
import com.elbebex.core.WkMessageDigest;
import com.elbebex.core.download.WkSimpleDownLoad;
import com.elbebex.launcher.R;
import com.elbebex.launcher.notification.NotificationCallbacks;
import com.elbebex.launcher.notification.WifiNotificationManager;
import com.elbebex.launcher.notification.model.NotificationEntry;
import com.elbebex.launcher.notification.model.NotificationItem;
import com.elbebex.launcher.notification.model.NotificationState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class NotificationView implements NotificationCallbacks.NotificationDisplay {
    /**
     * Created once in the constructor and reused by every buildNotification, so the content
     * intent, small icon, ongoing flag and priority set there carry over to each build.
     */
    private Notification.Builder builder;
    Context context;
    /**
     * Package-private so the posted tasks can use it both to post or cancel and as the lock that
     * keeps those calls from overlapping.
     */
    NotificationManager notificationManager;
    private Handler handler;
    /**
     * The item list chosen by the latest build; buildItemView reads its size into the "f" extra.
     */
    private ArrayList<NotificationItem> entries;
    /**
     * Item icons keyed by String.valueOf of the icon address, filled here and by
     * ImageDownloadCallback; no code here removes entries.
     */
    HashMap<String, Bitmap> bitmapCache;
    private Bitmap internetIcon;
    private Bitmap connectedIcon;
    private Bitmap disconnectIcon;
    private int titleColor;
    private int summaryColor;
    /**
     * Set by each build from the status, 1 to 6, and read by buildItemView and, after a failure,
     * by ShowNotificationTask.
     */
    int viewType;

    public NotificationView(Context context) {
        this.bitmapCache = new HashMap<String, Bitmap>();
        // Opaque black in ARGB, used for the title and summary text.
        this.titleColor = 0xFF000000;
        this.summaryColor = 0xFF000000;
        this.viewType = 0;
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Bound to the main looper, so posted tasks run on the main thread whichever thread calls
        // show or cancel.
        this.handler = new Handler(Looper.getMainLooper());
        this.builder = new Notification.Builder(this.context);
        // Built only once, while viewType is still 0, so the content intent's "viewtype" extra
        // stays 0 on every later build.
        final Intent intent = new Intent(this.context, NotificationActivity.class);
        intent.setPackage(this.context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("large", true);
        intent.putExtra("viewtype", this.viewType);
        Log.e("AAAAAA", "intent111: " + intent);
        AraManager.getSingleton().replaceActivityIntent(this.context, intent);
        Log.e("AAAAAA", "intent222: " + intent);
        // Request code -1, which no row position takes, with FLAG_UPDATE_CURRENT, so rebuilding
        // replaces the extras of an existing matching PendingIntent instead of making a new one.
        this.builder.setContentIntent(PendingIntent.getActivity(this.context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        this.builder.setSmallIcon(context.getApplicationInfo().icon);
        this.builder.setAutoCancel(false);
        this.builder.setOngoing(true);
        this.builder.setWhen(System.currentTimeMillis());
        // The priority goes through BLUtils.invokeMethod rather than a direct setter call.
        BLUtils.invokeMethod(this.builder, "setPriority", new Object[]{Notification.PRIORITY_MAX});
        // The three status icons are decoded once here and reused by every build; each cast
        // assumes the drawable is a BitmapDrawable.
        this.internetIcon = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.notification_wifi_internet)).getBitmap();
        this.connectedIcon = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.notification_wifi_connected)).getBitmap();
        this.disconnectIcon = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.notification_wifi_disconnect)).getBitmap();
    }

    @Override
    public final void show(final NotificationState notificationState) {
        // Returns at once; the notification is built later, when the handler runs the task.
        this.postRunnable(new ShowNotificationTask(this, notificationState));
    }

    @Override
    public final void cancel() {
        this.postRunnable(new CancelNotificationTask(this));
    }

    final Notification buildNotification(final NotificationState notificationState) {
        // Default is resolved from the Wi-Fi state and written back into the caller's object.
        // Wi-Fi enabled and on a Wi-Fi network gives Internet, enabled but not on one gives
        // Disconnect, and disabled gives Disable.
        if (notificationState.status == NotificationState.Status.Default) {
            if (((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                if (BLNetwork.isWifiNetwork(this.context)) {
                    notificationState.status = NotificationState.Status.Internet;
                } else {
                    notificationState.status = NotificationState.Status.Disconnect;
                }
            } else {
                notificationState.status = NotificationState.Status.Disable;
            }
        }
        // A new RemoteViews on each build, so nothing from the previous layout carries over except
        // through the reused builder.
        final RemoteViews contentView = new RemoteViews(this.context.getPackageName(), R.layout.notification_content);
        contentView.setTextColor(android.R.id.title, this.titleColor);
        contentView.setTextColor(android.R.id.summary, this.summaryColor);
        // 0 is fully transparent and -1 is 0xFFFFFFFF, opaque white.
        contentView.setInt(android.R.id.icon, "setBackgroundColor", 0);
        contentView.setInt(android.R.id.background, "setBackgroundColor", -1);
        // Each status picks its own title, icon, viewType (1 to 5) and item list. If the status
        // matches none of these, entries keeps the list from the previous build.
        if (notificationState.status == NotificationState.Status.Disable) {
            this.viewType = 1;
            contentView.setViewVisibility(android.R.id.summary, View.GONE);
            contentView.setTextViewText(android.R.id.title, this.context.getString(R.string.ssid_wifi_disable));
            contentView.setImageViewBitmap(android.R.id.icon, this.disconnectIcon);
            this.entries = notificationState.items;
        } else if (notificationState.status == NotificationState.Status.Disconnect) {
            this.viewType = 2;
            contentView.setViewVisibility(android.R.id.summary, View.GONE);
            contentView.setTextViewText(android.R.id.title, this.context.getString(R.string.ssid_wifi_disconnect));
            contentView.setImageViewBitmap(android.R.id.icon, this.disconnectIcon);
            this.entries = notificationState.pendingItems;
        } else if (notificationState.status == NotificationState.Status.NeedLogin) {
            this.viewType = 3;
            contentView.setViewVisibility(android.R.id.summary, View.VISIBLE);
            contentView.setTextViewText(android.R.id.title, this.context.getString(R.string.notif_wifi_unauth));
            contentView.setTextViewText(android.R.id.summary, WifiNotificationManager.get().getCurrentSsid());
            contentView.setImageViewBitmap(android.R.id.icon, this.connectedIcon);
            this.entries = notificationState.errorItems;
        } else if (notificationState.status == NotificationState.Status.Connected) {
            this.viewType = 4;
            contentView.setViewVisibility(android.R.id.summary, View.VISIBLE);
            contentView.setTextViewText(android.R.id.title, this.context.getString(R.string.notif_connected_msg));
            contentView.setTextViewText(android.R.id.summary, WifiNotificationManager.get().getCurrentSsid());
            contentView.setImageViewBitmap(android.R.id.icon, this.connectedIcon);
            this.entries = notificationState.retryItems;
        } else if (notificationState.status == NotificationState.Status.Internet) {
            this.viewType = 5;
            contentView.setViewVisibility(android.R.id.summary, View.VISIBLE);
            contentView.setTextViewText(android.R.id.title, this.context.getString(R.string.notif_wifi_connected));
            contentView.setTextViewText(android.R.id.summary, WifiNotificationManager.get().getCurrentSsid());
            contentView.setImageViewBitmap(android.R.id.icon, this.internetIcon);
            this.entries = notificationState.readyItems;
            // With both flags set, viewType becomes 6. If the SSID has a channel entry, that
            // entry's type and value replace the title and summary, and its image, when present
            // and decodable, replaces the Wi-Fi icon.
            if (notificationState.enabled && notificationState.showIcon) {
                this.viewType = 6;
                if (notificationState.channels.containsKey(notificationState.ssid)) {
                    final NotificationEntry notificationEntry = notificationState.channels.get(notificationState.ssid);
                    contentView.setTextViewText(android.R.id.summary, notificationEntry.value);
                    contentView.setTextViewText(android.R.id.title, notificationEntry.type);
                    // The image file is named by the MD5 of the entry's name, the same scheme item
                    // icons use; if it is missing or fails to decode, internetIcon stays.
                    final File file = new File(this.context.getFilesDir(), WkMessageDigest.md5(notificationEntry.name));
                    if (file.exists()) {
                        final Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (decoded != null) {
                            // Crop the downloaded image to a square and draw it onto a round base.
                            Bitmap circleBitmap = null;
                            if (decoded != null) {
                                // size is the shorter side. The FILL matrix scales the whole image
                                // into size by size, so a 200 by 100 image is drawn at half width
                                // and full height into a 100 by 100 square.
                                final int width = decoded.getWidth();
                                final int height = decoded.getHeight();
                                int size;
                                if (width < height) {
                                    size = width;
                                } else {
                                    size = height;
                                }
                                final RectF srcRect = new RectF();
                                final RectF dstRect = new RectF();
                                srcRect.set(0.0f, 0.0f, width, height);
                                dstRect.set(0.0f, 0.0f, size, size);
                                final Matrix matrix = new Matrix();
                                matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
                                final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                                new Canvas(bitmap).drawBitmap(decoded, matrix, null);
                                circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                                final Canvas canvas = new Canvas(circleBitmap);
                                // For size 100 the circle is centred at (50, 50) with radius 50
                                // and touches all four edges.
                                final int radius = size / 2;
                                canvas.drawCircle(radius, radius, radius, new Paint(Paint.ANTI_ALIAS_FLAG));
                                // SRC_IN keeps the image only where the circle was drawn.
                                final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                canvas.drawBitmap(bitmap, 0.0f, 0.0f, maskPaint);
                            }
                            final Bitmap checkBitmap = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.notification_image_check)).getBitmap();
                            // Overlay the check mark in the bottom-right corner.
                            Bitmap icon = null;
                            if (circleBitmap != null) {
                                final int width = circleBitmap.getWidth();
                                final int height = circleBitmap.getHeight();
                                final int checkWidth = checkBitmap.getWidth();
                                final int checkHeight = checkBitmap.getHeight();
                                icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                final Canvas iconCanvas = new Canvas(icon);
                                iconCanvas.drawBitmap(circleBitmap, 0.0f, 0.0f, null);
                                // The check mark's top-left corner is placed at the icon size
                                // minus the mark size: a 100-pixel icon with a 24-pixel mark puts
                                // it at (76, 76).
                                iconCanvas.drawBitmap(checkBitmap, width - checkWidth, height - checkHeight, null);
                                iconCanvas.save(Canvas.ALL_SAVE_FLAG);
                                iconCanvas.restore();
                            }
                            contentView.setImageViewBitmap(android.R.id.icon, icon);
                        }
                    }
                }
            }
        }
        // Clears the rows of the earlier layout state before this build adds one row per item.
        contentView.removeAllViews(android.R.id.content);
        // An empty list leaves the content area with no rows.
        if (!this.entries.isEmpty()) {
            final int size = this.entries.size();
            for (int i = 0; i < size; ++i) {
                final NotificationItem item = this.entries.get(i);
                // Items with any target other than "scheme" are always shown; "scheme" items are
                // shown only when WifiNotificationManager reports a launch intent for their url.
                if (!"scheme".equals(item.target) || WifiNotificationManager.get().hasLaunchIntent(item.url)) {
                    contentView.addView(android.R.id.content, this.buildItemView(item, i));
                } else {
                    // The target app is missing: show the replacement item described in the tag instead.
                    final String tag = item.tag;
                    try {
                        // An empty or null tag drops the row; continue inside the try still moves
                        // on to the next item.
                        if (TextUtils.isEmpty(tag)) {
                            continue;
                        }
                        // Backslashes are stripped and braces added, so a tag such as
                        // "name":"A","url":"b" becomes the object {"name":"A","url":"b"}.
                        final String json = "{" + tag.replace("\\", "") + "}";
                        final JSONObject jsonObject = new JSONObject(json);
                        final NotificationItem fallbackItem = new NotificationItem();
                        // Tag keys fill item fields as icon to title, name to key, packageName to
                        // url, typeName to target and url to summary, which fits buildItemView
                        // reading title as the icon address and key as the label.
                        fallbackItem.title = jsonObject.optString("icon");
                        fallbackItem.key = jsonObject.optString("name");
                        fallbackItem.url = jsonObject.optString("packageName");
                        fallbackItem.target = jsonObject.optString("typeName");
                        fallbackItem.summary = jsonObject.optString("url");
                        // Skipped when entries already holds an equal item by
                        // NotificationItem.equals; the replacement keeps position i as its request
                        // code.
                        if (!this.entries.contains(fallbackItem)) {
                            contentView.addView(android.R.id.content, this.buildItemView(fallbackItem, i));
                        }
                    } catch (Exception ex) {
                        Log.i("NotificationView", ex.toString());
                    }
                }
            }
        }
        this.builder.setContent(contentView);
        // getNotification builds from everything set on the builder so far, including the
        // constructor's settings.
        final Notification notification = this.builder.getNotification();
        // The user cannot swipe the notification away or clear it. Only cancel() removes it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // when is reset to 0 after the build, overriding the time set in the constructor.
        notification.when = 0L;
        return notification;
    }

    /**
     * Uses position as the PendingIntent request code. With FLAG_UPDATE_CURRENT each position
     * keeps one PendingIntent whose extras are replaced on a rebuild, while different positions
     * stay separate.
     */
    private RemoteViews buildItemView(final NotificationItem notificationItem, final int position) {
        final Intent intent = new Intent(this.context, NotificationActivity.class);
        intent.setPackage(this.context.getPackageName());
        // Extras "a" to "g" pass NotificationActivity the item's url, target and summary, the
        // current viewType, the row position, the list size and the label key.
        intent.putExtra("a", notificationItem.url);
        intent.putExtra("b", notificationItem.target);
        intent.putExtra("c", notificationItem.summary);
        intent.putExtra("d", this.viewType);
        intent.putExtra("e", position);
        intent.putExtra("f", this.entries.size());
        intent.putExtra("g", notificationItem.key);
        AraManager.getSingleton().replaceActivityIntent(this.context, intent);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this.context, position, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notification_item);
        remoteViews.setOnClickPendingIntent(android.R.id.widget_frame, pendingIntent);
        remoteViews.setTextColor(android.R.id.title, this.summaryColor);
        // key is the row label, and title is used as the icon address below.
        remoteViews.setTextViewText(android.R.id.title, notificationItem.key);
        final String title = notificationItem.title;
        Bitmap bitmap;
        // The icon is looked up first in the memory cache, then in the MD5-named file, then
        // through a download. String.valueOf turns a null title into "null", so lookup and hashing
        // still work.
        if ((bitmap = this.bitmapCache.get(String.valueOf(title))) == null) {
            final File file = new File(this.context.getFilesDir(), WkMessageDigest.md5(String.valueOf(title)));
            Bitmap decoded = null;
            if (file.exists() && (decoded = BitmapFactory.decodeFile(file.getAbsolutePath())) != null) {
                this.bitmapCache.put(String.valueOf(title), decoded);
            }
            if (decoded == null) {
                if (!TextUtils.isEmpty(title)) {
                    // The download writes to the same MD5 file name that ImageDownloadCallback
                    // reads. That callback caches the bitmap and triggers a refresh, so a later
                    // build shows it. A null or empty title never starts a download.
                    WkSimpleDownLoad.download(title, this.context.getFilesDir().getAbsolutePath(), WkMessageDigest.md5(title), new ImageDownloadCallback(this, title));
                }
                // The row shows this placeholder until the image is decoded.
                bitmap = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.notification_default_more)).getBitmap();
            } else {
                bitmap = decoded;
            }
        }
        remoteViews.setImageViewBitmap(android.R.id.icon, bitmap);
        return remoteViews;
    }

    /**
     * Show and cancel run on the main thread in the order they were called, because both go
     * through this one handler. An exception from post is swallowed.
     */
    private void postRunnable(final Runnable runnable) {
        try {
            this.handler.post(runnable);
        } catch (Throwable t) {
        }
    }
}
