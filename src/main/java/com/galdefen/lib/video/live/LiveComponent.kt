package com.galdefen.lib.video.live

import android.app.Application
import android.content.Context

/**
 * The live module's entry: init once from the application, then open live rooms.
 */
object LiveComponent {

    var application: Application? = null
        private set

    fun init(app: Application) {
        application = app
    }

    fun startLive(context: Context, courseId: String, liveId: String, lessonName: String) {
        LiveUtil.startLive(context, courseId, liveId, lessonName)
    }
}
