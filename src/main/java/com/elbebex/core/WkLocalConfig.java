package com.elbebex.core;

import com.belvodor.core.BLLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's local config: a JSON file in the app's files dir whose named objects describe
 * plugins, {"name": {"vcode":…, "vname":…, "url":…, "md5":…, "pname":…}}.
 */
public class WkLocalConfig {

    private static WkLocalConfig instance;

    private final String fileName;

    protected WkLocalConfig(String fileName) {
        this.fileName = fileName;
    }

    public static synchronized WkLocalConfig getInstance() {
        if (instance == null) {
            instance = new WkLocalConfig("local_config.json");
        }
        return instance;
    }

    /** The named object of the config, or null where the file or the name is missing. */
    public JSONObject getJSONObject(String name) {
        File file = new File(WkApplication.getAppContext().getFilesDir(), fileName);
        if (name == null || !file.exists()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new JSONObject(text).optJSONObject(name);
        } catch (IOException | JSONException e) {
            BLLog.e(e);
            return null;
        }
    }
}
