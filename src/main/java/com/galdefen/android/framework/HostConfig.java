/*
 * Immutable pair of base URLs; its constructor is package-private, so only the framework package
 * creates one.
 */
package com.galdefen.android.framework;

/** The server addresses the app talks to; each ends with a slash. */
public final class HostConfig {
    private final String httpHost;
    private final String h5Host;

    HostConfig(String httpHost, String h5Host) {
        this.httpHost = httpHost;
        this.h5Host = h5Host;
    }

    /** Base URL of the API. */
    public String getHttpHost() {
        return httpHost;
    }

    /** Base URL of the server's web pages. */
    public String getH5Host() {
        return h5Host;
    }
}
