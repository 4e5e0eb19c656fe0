/*
 * Declares three ways to open a lesson row, each given a context to start from and the row's
 * DataBean, with its liveid and viewnode.
 */
package com.galdefen.business.course.live

import android.content.Context
import com.galdefen.business.course.DataBean

/**
 * What a lesson row of the study page opens: its live room, its replay or its recorded video.
 */
interface StartLiveCourseEvents {
    fun onStartLive(context: Context, data: DataBean)
    fun onStartPlayback(context: Context, data: DataBean)
    fun onStartVod(context: Context, data: DataBean)
}
