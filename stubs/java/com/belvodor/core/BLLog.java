package com.belvodor.core;

import android.util.Log;

/**
 * Stand-in for the maker's logger: writes to the platform log.
 */
public final class BLLog {

    private static final String TAG = "BLLog";

    public static void i(String format, Object... args) {
        Log.i(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
