/*
 * Starts the bound app's launcher activity by its package name. FLAG_ACTIVITY_NEW_TASK is added so
 * that a context which is not an activity can start it.
 */
package com.elbebex.launcher.bindapp;

import android.content.Context;
import android.content.Intent;

import com.belvodor.android.BLUtils;
import com.elbebex.launcher.bindapp.model.BindAppInfo;

public final class BindAppLauncher {

    /** Opens the bound app; nothing when it is not installed. */
    public static void launch(Context context, BindAppInfo info) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BLUtils.safeStartActivity(context, intent);
        }
    }
}
