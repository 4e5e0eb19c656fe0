/*
 * Entry point of the live module: init does nothing, and startLive only forwards its arguments to
 * LiveUtil.
 */
package com.galdefen.lib.video.live

import android.app.Application
import android.content.Context

/**
 * The live module's entry: init once from the application, then open live rooms.
 */
object LiveComponent {

    /** The live rooms are web pages the server names, so there is nothing to set up. */
    fun init(app: Application) {
    }

    fun startLive(context: Context, courseId: String, liveId: String, lessonName: String) {
        LiveUtil.startLive(context, courseId, liveId, lessonName)
    }
}
