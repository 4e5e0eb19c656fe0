/*
 * Keeps the Application given to init so that CVPlayer.Builder can use it when it has no context;
 * it stays null until init runs.
 */
package com.galdefen.lib.video.playback

import android.app.Application

/**
 * The playback module's entry: init once from the application; players fall back to it when
 * built without a context.
 */
object PlaybackComponent {

    var application: Application? = null
        private set

    fun init(app: Application) {
        application = app
    }
}
