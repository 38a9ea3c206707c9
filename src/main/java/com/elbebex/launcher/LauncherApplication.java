package com.elbebex.launcher;

import android.app.Application;

import com.elbebex.core.WkApplication;

/**
 * The manifest's application: hands its context to WkApplication at start.
 */
public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WkApplication.setAppContext(this);
    }
}
