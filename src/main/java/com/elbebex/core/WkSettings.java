/*
 * Reads and writes long values in the private "wk_settings" preferences through WkApplication's
 * context, which must be set before any call.
 */
package com.elbebex.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private settings, kept in one SharedPreferences file.
 */
public final class WkSettings {

    private static SharedPreferences preferences() {
        return WkApplication.getAppContext().getSharedPreferences("wk_settings", Context.MODE_PRIVATE);
    }

    public static long getLongValuePrivate(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void setLongValue(String key, long value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        preferences().edit().putLong(key, value).apply();
    }
}
