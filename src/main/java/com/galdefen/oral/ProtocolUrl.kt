package com.galdefen.oral

import com.galdefen.android.framework.HostConfigManager

// The three agreement pages, on the server the host setting names (read at each use, so they follow it).

val SERVICE_PROTOCOL_URL: String
    get() = HostConfigManager.getHostConfig().h5Host + "pages/service.html"

val PRIVACY_PROTOCOL_URL: String
    get() = HostConfigManager.getHostConfig().h5Host + "pages/privacy.html"

val CHILD_PRIVACY_PROTOCOL_URL: String
    get() = HostConfigManager.getHostConfig().h5Host + "pages/child_privacy.html"
