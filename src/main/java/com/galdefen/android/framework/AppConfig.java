/*
 * Stores nothing itself: each getter asks HostConfigManager on every call, so the values follow
 * its current configuration.
 */
package com.galdefen.android.framework;

/** The app's host and its name as the server knows it ("appname" in assets/app_host.properties). */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getAppHost() {
        return HostConfigManager.getHostConfig().getHttpHost();
    }

    public String getAppname() {
        return HostConfigManager.setting("appname");
    }
}
