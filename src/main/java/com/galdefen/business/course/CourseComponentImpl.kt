/*
 * Acts as the course module's entry point. initOnMainThread sets up the live and playback
 * components and then records initialization in initHelper. Each start method calls checkInit
 * before opening its screen, so initialization has to come first.
 */
package com.galdefen.business.course

import android.app.Application
import android.content.Context
import com.galdefen.business.course.intro.CourseIntroActivity
import com.galdefen.business.course.live.CourseStudyActivity
import com.galdefen.business.course.mycourse.MyCourseActivity
import com.galdefen.lib.video.live.LiveComponent
import com.galdefen.lib.video.playback.PlaybackComponent

object CourseComponentImpl {

    private val initHelper = InitHelper("课程模块")

    fun initOnMainThread(context: Application) {
        LiveComponent.init(context)
        PlaybackComponent.init(context)
        // This runs only after both components are set up.
        initHelper.init()
    }

    fun startCourseIntro(context: Context, courseId: String) {
        initHelper.checkInit()
        CourseIntroActivity.start(context, courseId)
    }

    fun startCourseDetail(context: Context, courseId: String) {
        initHelper.checkInit()
        CourseStudyActivity.startActivity(context, courseId)
    }

    fun startMyCourse(context: Context) {
        initHelper.checkInit()
        MyCourseActivity.start(context)
    }

    fun startLivePage(context: Context, lessonName: String, courseId: Int, liveId: Int) {
        initHelper.checkInit()
        // The integer ids are passed on as strings, so courseId 42 becomes "42".
        LiveComponent.startLive(context, courseId.toString(), liveId.toString(), lessonName)
    }
}
