package com.elbebex.analytics;

import android.util.Log;

/**
 * Plain stand-in for the analytics service, which is not rebuilt here: each event is logged
 * under the tag "AnalyticsAgent".
 */
public final class AnalyticsAgent {

    private static final AnalyticsAgent instance = new AnalyticsAgent();

    public static AnalyticsAgent getInstance() {
        return instance;
    }

    public void onEvent(String event) {
        Log.i("AnalyticsAgent", event);
    }

    public void onEvent(String event, String value) {
        Log.i("AnalyticsAgent", event + " " + value);
    }
}
