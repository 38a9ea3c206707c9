/*
 * Shows a single centred button that opens SelfCheckActivity. On create it pushes a notification
 * state holding only the current SSID through WifiNotificationManager. Both the starting intent
 * and any later one pass through handleSafeGoto. For safegoto 2, handleSafeGoto shows a
 * WarningDialogFragment aimed at SelfCheckActivity and records the danger window.
 */
package com.elbebex.launcher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import belvodor.app.Activity;

import com.elbebex.launcher.R;
import com.elbebex.launcher.notification.WifiNotificationManager;
import com.elbebex.launcher.notification.model.NotificationState;
import com.melrara.security.exam.ExamAnalytics;
import com.melrara.security.ui.SelfCheckActivity;
import com.melrara.security.ui.selfcheck.WarningDialogFragment;

/**
 * The app's launcher screen: starts the security check, shows the Wi-Fi notification and, sent
 * back from a check that found risks, the danger warning.
 */
public class MainActivityICS extends Activity implements View.OnClickListener {

    /**
     * These are values of the "safegoto" int extra. Only SAFEGOTO_WARNING triggers anything here,
     * and a missing extra reads as 0.
     */
    public static final int SAFEGOTO_SURF = 1;
    public static final int SAFEGOTO_WARNING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button check = new Button(this);
        check.setText(R.string.sec_title);
        check.setOnClickListener(this);
        setContentView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        WifiNotificationManager manager = WifiNotificationManager.get();
        NotificationState state = new NotificationState();
        state.ssid = manager.getCurrentSsid();
        // Every creation, including a recreation, shows a fresh state and replaces the state the
        // manager remembered.
        manager.show(state);
        // A recreated screen gets its dialog back from the saved state.
        if (savedInstanceState == null) {
            handleSafeGoto(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the one that started
        // the activity.
        setIntent(intent);
        handleSafeGoto(intent);
    }

    private void handleSafeGoto(Intent intent) {
        if (intent.getIntExtra("safegoto", 0) == SAFEGOTO_WARNING) {
            new WarningDialogFragment(new Intent(this, SelfCheckActivity.class))
                    .show(getFragmentManager(), "warning");
            ExamAnalytics.onDangerWindow();
        }
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, SelfCheckActivity.class));
    }
}
