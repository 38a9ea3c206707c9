package com.elbebex.core;

import android.content.Context;

import java.io.File;

/**
 * The application context and the app's folders, for code that has no context of its own. The
 * manifest's application class hands its context over at start.
 */
public final class WkApplication {

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public static File getAppCacheDir() {
        return appContext.getCacheDir();
    }

    /** The folder whose children hold the app's downloads, such as "brandapp". */
    public static File getAppExternalRootDir() {
        return appContext.getExternalFilesDir("WifiMasterKey");
    }
}
