/*
 * Drives the course study page and the two player screens under Robolectric against the stub
 * server. Each test signs in, enrols and seeds lesson progress through the same Retrofit services
 * the app uses, and registers an audio duration with ShadowMediaPlayer. It then clicks from the
 * lesson list into a player built from the intent the study page actually started, so the extras
 * it passes are under test too. Progress is checked two ways: PlayProgressChangeMessage events
 * collected on the default EventBus, and the position stored in the user's server-side data under
 * "course:lesson" keys. The collector is unregistered at the end so no stale subscriber stays on
 * the process-wide bus.
 */
package com.galdefen.lib.video

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.business.course.CourseTestKit.app
import com.galdefen.business.course.CourseTestKit.signIn
import com.galdefen.business.course.CourseTestKit.waitFor
import com.galdefen.business.course.enroll.EnrollApiService
import com.galdefen.business.course.live.CourseStudyActivity
import com.galdefen.lib.video.playback.PlayBackActivity
import com.galdefen.lib.video.vodcourse.VodCourseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer
import com.galdefen.business.course.R as CourseR
import com.galdefen.lib.video.playback.R as PlaybackR

/** J9: a replay opened from the study page resumes where it was left and reports how far it got. */
@RunWith(RobolectricTestRunner::class)
class PlaybackTest {

    /**
     * EventBus subscriber that keeps every PlayProgressChangeMessage posted while it is
     * registered; the list only grows, so tests read its last entry or search all of them.
     */
    class Progress {
        val messages = ArrayList<PlayProgressChangeMessage>()
        /**
         * EventBus finds this method by the annotation and its parameter type, not by its name;
         * with the default thread mode it runs on the posting thread.
         */
        @Subscribe
        fun on(message: PlayProgressChangeMessage) {
            messages += message
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    fun replay_resumesFromSavedPosition_rendersChatByTime_reportsProgress() {
        val su = signIn("13900000061")
        val host = AppConfig.getInstance().appHost
        RetrofitProvider.getInstance(app).getService(host, EnrollApiService::class.java)
            .enrollCourse(EnrollApiService.HomeEnrollClassParam(101, "courseList")).blockingGet()
        // Seeds a saved position of 3_000 ms for lesson 1011 of course 101 before the study page
        // loads; the lesson click below must carry that value on.
        RetrofitProvider.getInstance(app).getService(host, CourseApiService::class.java)
            .updateLessonProgress(CourseApiService.LessonProgressParams(su.id.toInt(), "101", "1011", 3_000)).blockingGet()
        // Registers a 5_400_000 ms duration and no preparation delay for the lesson's audio URL,
        // because the shadow player needs registered info for any data source it is given.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app, Uri.parse(StubServer.start().url() + "audio/lesson_1011.wav"), HashMap()),
            ShadowMediaPlayer.MediaInfo(5_400_000, 0)
        )

        // startActivity only records the intent on the shadow application; buildActivity then runs
        // the real CourseStudyActivity from that same intent.
        CourseStudyActivity.startActivity(app, "101")
        val study = Robolectric.buildActivity(CourseStudyActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val lessons = study.findViewById<RecyclerView>(CourseR.id.listview)
        // Waits for both the adapter count and the laid-out children, so getChildAt(0) below is a
        // real row and not null.
        waitFor { lessons.adapter?.itemCount == 3 && lessons.childCount == 3 }
        lessons.getChildAt(0).performClick() // the replay of lesson 1011
        val intent = shadowOf(study).nextStartedActivity
        // The saved position arrives as a Long extra; with the 0 default, a missing extra fails
        // this check.
        assertEquals(3_000L, intent.getLongExtra("position", 0))

        // Registered before the player is built, so progress posted while it plays or closes is
        // caught.
        val progress = Progress().also { EventBus.getDefault().register(it) }
        val player = Robolectric.buildActivity(PlayBackActivity::class.java, intent).setup()
        val page = player.get()
        assertEquals("Part 1 高频话题", page.findViewById<TextView>(PlaybackR.id.title).text)
        val chat = page.findViewById<RecyclerView>(PlaybackR.id.recycler_view)
        waitFor { chat.adapter?.itemCount == 1 } // only the line at 1 s; the next comes at 4 s

        // The checks below expect the position to be saved and reported once the player has gone
        // through pause, stop and destroy.
        player.pause().stop().destroy()
        @Suppress("UNCHECKED_CAST")
        fun saved() = (su.data["course.progress"] as Map<String, Long>?)?.get("101:1011") ?: 0L
        waitFor { progress.messages.isNotEmpty() }
        // At least, not equal: the player may have moved past 3_000 ms before it stopped.
        assertTrue(saved() >= 3_000)
        assertEquals("1011", progress.messages.last().lessonId)
        EventBus.getDefault().unregister(progress)
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    fun liveLessonOpensItsRoomPage_recordedLessonPlaysFromItsPosition() {
        val su = signIn("13900000062")
        val host = AppConfig.getInstance().appHost
        val enrol = RetrofitProvider.getInstance(app).getService(host, EnrollApiService::class.java)
        // Enrols in both courses: 101 is used for its live lesson, 202 for its recorded one.
        listOf(101, 202).forEach { enrol.enrollCourse(EnrollApiService.HomeEnrollClassParam(it, "courseList")).blockingGet() }

        CourseStudyActivity.startActivity(app, "101")
        val live = Robolectric.buildActivity(CourseStudyActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The label is set once the live lesson's state has loaded, so waiting on it also makes
        // the click below act on loaded data.
        waitFor { live.findViewById<TextView>(CourseR.id.study).text == "进入直播" }
        live.findViewById<TextView>(CourseR.id.study).performClick()
        var room: android.content.Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept in room as soon
        // as it appears instead of being fetched twice.
        waitFor { shadowOf(live).nextStartedActivity?.also { room = it } != null }
        assertEquals(StubServer.start().url() + "pages/live_room_5012.html", room!!.getStringExtra("url"))

        RetrofitProvider.getInstance(app).getService(host, CourseApiService::class.java)
            .updateLessonProgress(CourseApiService.LessonProgressParams(su.id.toInt(), "202", "2021", 65_000)).blockingGet()
        // 1_800_000 ms is the 30:00 the player is expected to show as the total.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app, Uri.parse(StubServer.start().url() + "audio/lesson_2021.wav"), HashMap()),
            ShadowMediaPlayer.MediaInfo(1_800_000, 0)
        )
        CourseStudyActivity.startActivity(app, "202")
        val study = Robolectric.buildActivity(CourseStudyActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val lessons = study.findViewById<RecyclerView>(CourseR.id.listview)
        waitFor { lessons.childCount == 2 }
        lessons.getChildAt(0).performClick() // the recorded lesson 2021
        val vod = Robolectric.buildActivity(VodCourseActivity::class.java, shadowOf(study).nextStartedActivity).setup()
        // Collects the text of every visible TextView, depth first; a hidden TextView adds
        // nothing, but the children of a hidden ViewGroup are still walked.
        fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString())
        // 01:05 / 30:00 is the seeded 65_000 ms over the registered 1_800_000 ms, so the player
        // has moved to the saved position; startsWith allows trailing text.
        waitFor { texts(vod.get().window.decorView).any { it.startsWith("01:05 / 30:00") } }
        // Registered only after the position showed, so the awaited message comes from closing the
        // player.
        val progress = Progress().also { EventBus.getDefault().register(it) }
        vod.pause().stop().destroy()
        waitFor { progress.messages.any { it.lessonId == "2021" } }
        @Suppress("UNCHECKED_CAST")
        assertTrue(((su.data["course.progress"] as Map<String, Long>)["202:2021"] ?: 0L) >= 65_000L)
        EventBus.getDefault().unregister(progress)
    }
}
