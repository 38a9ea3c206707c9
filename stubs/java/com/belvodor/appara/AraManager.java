package com.belvodor.appara;

import android.content.Context;
import android.content.Intent;

import com.belvodor.core.BLLog;

/**
 * Plain stand-in for the maker's plugin runtime, which is not rebuilt here: it logs the plugin
 * file it is asked to run and leaves activity intents as they are.
 */
public final class AraManager {

    private static final AraManager singleton = new AraManager();

    public static AraManager getSingleton() {
        return singleton;
    }

    public void runAraFile(Context context, java.io.File file, Object extras) {
        BLLog.i("runAraFile %s", file.getAbsolutePath());
    }

    public void replaceActivityIntent(Context context, Intent intent) {
    }
}
