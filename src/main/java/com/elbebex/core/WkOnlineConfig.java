package com.elbebex.core;

/**
 * The last online config the app received, kept as a JSON file in the app's files dir; nothing
 * is fetched here.
 */
public final class WkOnlineConfig extends WkLocalConfig {

    private static WkOnlineConfig instance;

    private WkOnlineConfig() {
        super("online_config.json");
    }

    public static synchronized WkOnlineConfig getInstance() {
        if (instance == null) {
            instance = new WkOnlineConfig();
        }
        return instance;
    }
}
