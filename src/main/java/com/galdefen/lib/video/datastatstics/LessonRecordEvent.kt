/*
 * Measures how long one lesson is watched and reports it to DataStatistics. Time adds up only
 * between start or resume and the next pause. stop closes any open interval before it reports the
 * total in whole seconds. track adds the lesson's ids and names to every event.
 */
package com.galdefen.lib.video.datastatstics

import android.os.SystemClock
import com.edu.todo.ielts.service.statistics.DataStatistics
import com.galdefen.lib.video.VodDetail
import com.google.gson.JsonObject

/**
 * Watch-time statistics of one lesson: time counts between start/resume and pause/stop, and stop
 * reports the total. Every event carries the lesson's ids and names.
 */
class LessonRecordEvent(private val lesson: VodDetail) {

    private var watchedMillis = 0L
    /**
     * 0 means no interval is open; pause and resume test this value instead of keeping a separate
     * flag.
     */
    private var resumedAt = 0L
    private var started = false

    fun start() {
        if (started) return
        started = true
        resumedAt = SystemClock.elapsedRealtime()
        track("AppWatchStart", JsonObject())
    }

    fun resume() {
        if (started && resumedAt == 0L) resumedAt = SystemClock.elapsedRealtime()
    }

    fun pause() {
        if (resumedAt != 0L) {
            watchedMillis += SystemClock.elapsedRealtime() - resumedAt
            resumedAt = 0L
        }
    }

    fun stop() {
        if (!started) return
        pause()
        started = false
        // Integer division drops the part-second, so 15 800 ms watched is reported as 15.
        track("AppWatchEnd", JsonObject().apply { addProperty("watch_duration", watchedMillis / 1000) })
    }

    fun track(event: String, props: JsonObject) {
        props.addProperty("course_id", lesson.courseId)
        props.addProperty("lesson_id", lesson.lessonId)
        props.addProperty("course_name", lesson.courseName)
        props.addProperty("lesson_name", lesson.lessonName)
        DataStatistics.getInstance().track(event, props)
    }
}
