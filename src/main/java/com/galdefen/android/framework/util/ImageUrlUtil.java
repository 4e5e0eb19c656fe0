/*
 * Turns server image paths into absolute URLs on the configured host. It goes through
 * HostConfigManager.getHostConfig, so it can depend on init having run.
 */
package com.galdefen.android.framework.util;

import com.galdefen.android.framework.HostConfigManager;

public final class ImageUrlUtil {
    private ImageUrlUtil() {
    }

    /**
     * A server image path as a full URL on the server; a full URL stays as it is, and a missing
     * path becomes "".
     */
    public static String getUrl(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Drops one leading "/" because the host is built to end in "/": "/img/a.png" and
        // "img/a.png" both become host + "img/a.png".
        String relative = path.startsWith("/") ? path.substring(1) : path;
        return HostConfigManager.getHostConfig().getHttpHost() + relative;
    }
}
