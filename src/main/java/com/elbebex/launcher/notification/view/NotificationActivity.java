/*
 * Picks one intent from the tap's extras, starts it in a new task and finishes at once, so the
 * activity never shows anything itself. A true "large" extra opens MainActivityICS. If "b" equals
 * "scheme", "a" is treated as a package to launch. Otherwise "c", or "a" when "c" is empty, is
 * opened as a VIEW link.
 */
package com.elbebex.launcher.notification.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import belvodor.app.Activity;

import com.belvodor.android.BLUtils;
import com.elbebex.launcher.ui.MainActivityICS;

/**
 * Opened by a tap on the Wi-Fi notification: the body opens the app, a row opens what its
 * target says. It then finishes.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent target = null;
        if (intent.getBooleanExtra("large", false)) {
            target = new Intent(this, MainActivityICS.class);
        } else if ("scheme".equals(intent.getStringExtra("b"))) {
            String packageName = intent.getStringExtra("a");
            // A package with no launcher activity gives a null intent, and then nothing is
            // started.
            target = packageName == null ? null : getPackageManager().getLaunchIntentForPackage(packageName);
        } else {
            String link = intent.getStringExtra("c");
            if (TextUtils.isEmpty(link)) {
                link = intent.getStringExtra("a");
            }
            if (!TextUtils.isEmpty(link)) {
                target = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            }
        }
        if (target != null) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BLUtils.safeStartActivity(this, target);
        }
        // The activity finishes on every path, including when no target was found.
        finish();
    }
}
