/*
 * Subclasses the real application and only adds starting the server ahead of its own onCreate.
 */
package com.galdefen.oral

import stubserver.StubServer

/**
 * The host's part of a start under Robolectric (robolectric.properties names it): the stub server (stubs/), the
 * stand-in backend, is up and the host setting points at it before the app's own start reads that setting.
 */
class HostApplication : OralApplication() {
    override fun onCreate() {
        StubServer.start()
        super.onCreate()
    }
}
