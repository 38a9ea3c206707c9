package com.elbebex.core.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import com.belvodor.core.BLCallback;
import com.elbebex.core.WkApplication;

/**
 * Tells whether the current network reaches the internet without a login page, as the platform
 * has validated it.
 */
public final class WkNetworkMonitor {

    private static final WkNetworkMonitor instance = new WkNetworkMonitor();

    public static WkNetworkMonitor getInstance() {
        return instance;
    }

    /** Answers on the main thread with run(1, null, 1) when validated, run(1, null, 0) when not. */
    public void asyncCheckNetworkAuth(final BLCallback callback) {
        ConnectivityManager manager = (ConnectivityManager) WkApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        final int validated = capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ? 1 : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.run(1, null, validated);
            }
        });
    }
}
