/*
 * Resolves the server host string in two steps: getHostConfig reads the system property first and
 * goes to the bundled file only when that is null or empty. The file is read by init, so init must
 * run before any lookup that reaches it; until then setting throws IllegalStateException.
 * Whichever source wins, the string is made to end in "/" and passed as both arguments of
 * HostConfig.
 */
package com.galdefen.android.framework;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server's address comes from the setting shipped with the app, assets/app_host.properties
 * (key "host"); the system property "app.host" overrides it. The API, the web pages and the app
 * host are all served there. init(context) loads the setting once at application start.
 */
public final class HostConfigManager {
    static final String SETTINGS_FILE = "app_host.properties";
    private static final String HOST_PROPERTY = "app.host";

    /**
     * Volatile so that a Properties object fully loaded by init on one thread is seen complete by
     * readers on other threads. It is only ever replaced whole, by another init call.
     */
    private static volatile Properties settings;

    private HostConfigManager() {
    }

    public static void init(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read assets/" + SETTINGS_FILE, e);
        }
        settings = properties;
    }

    static String setting(String key) {
        if (settings == null) {
            throw new IllegalStateException("HostConfigManager.init(context) has not run");
        }
        return settings.getProperty(key);
    }

    public static HostConfig getHostConfig() {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            host = setting("host");
        }
        // Adds a trailing "/" so that relative paths can be appended directly: "h" becomes "h/",
        // and "h/" stays as it is.
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        return new HostConfig(host, host);
    }
}
