/*
 * Robolectric tests for the record bar on a practice page: its states from ready through
 * recording, playback and replay, dropping a take, the time limits, and the upload progress shown
 * in a dialog. Each test logs in a new user, grants RECORD_AUDIO and opens question t102 with the
 * Microphone shadow. RxJava's computation scheduler is replaced by a TestScheduler, so the
 * recording timer moves only through seconds(). tap() and seconds() idle the main looper after
 * acting, so the bar's text can be checked right after each step.
 */
package com.galdefen.ielts.business.oral

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.galdefen.ielts.business.oral.practice.TopicPracticeActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import timber.log.Timber
import java.util.concurrent.TimeUnit

/** The record bar's states, its time limits and the upload with its progress dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Microphone::class], qualifiers = TALL_SCREEN)
class OralRecordTest {
    private val clock = TestScheduler()
    private lateinit var practice: TopicPracticeActivity

    @Before
    fun setUp() {
        StubServer.start()
        playableMedia()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        login("1390000" + (1000 + (Math.random() * 8999).toInt()))
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The practice screen is started from a host, built from the captured intent, and awaited
        // until its first row exists.
        TopicPracticeActivity.start(host(), 1, "Part 1", "t102", 0, 2)
        practice = Robolectric.buildActivity(TopicPracticeActivity::class.java, nextStarted()).setup().get()
        waitUntil("question pushed to the record bar") { practice.findViewById<RecyclerView>(R.id.practice_recycler_view)?.childCount ?: 0 > 0 }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun tips() = practice.view<TextView>(R.id.recordTips).text.toString()
    private fun timer() = practice.view<TextView>(R.id.countdownTimer).text.toString()
    /**
     * Clicks the record button by default. Other ids target the left (drop) and right (upload)
     * buttons.
     */
    private fun tap(id: Int = R.id.recordBtn) = practice.view<View>(id).performClick().also { idle() }
    /**
     * Advances virtual time, then runs the main-looper work the timer posted.
     */
    private fun seconds(n: Long) = clock.advanceTimeBy(n, TimeUnit.SECONDS).also { idle() }
    /**
     * Counts the recording files kept in the app's "speaking" directory.
     */
    private fun recordings() = app.getDir("speaking", 0).listFiles()!!.size

    @Test
    fun readyRecordingPlayReadyPlayingReplayDropAndUpload() {
        assertEquals("点击开始录音", tips())
        tap()
        assertEquals("点击停止录音", tips())
        // The left buttons are hidden while recording is in progress.
        assertEquals(View.GONE, practice.view<Group>(R.id.leftButtonGroup).visibility)
        seconds(5)
        // The timer shows whole recorded seconds with two digits, so 5 s reads "05″".
        assertEquals("05″", timer())
        tap()
        assertEquals("点击播放录音", tips())
        assertEquals("放弃回答", practice.view<TextView>(R.id.leftButtonDescription).text.toString())
        assertEquals("保存上传", practice.view<TextView>(R.id.rightButtonDescription).text.toString())
        tap()
        waitUntil("playing") { tips() == "点击停止播放" }
        // Clips play for 4 s under playableMedia, so 4.5 s of looper time runs playback to its
        // end.
        idle(4500)
        waitUntil("played to the end") { tips() == "重新播放录音" }
        tap()
        assertEquals("点击停止播放", tips())
        tap()
        assertEquals("重新播放录音", tips())
        // Dropping the answer returns the bar to ready and deletes the recording file.
        tap(R.id.leftButton)
        assertEquals("点击开始录音", tips())
        assertEquals(0, recordings())

        // A 4 s take is long enough to be kept and uploaded.
        tap(); seconds(4); tap()
        tap(R.id.rightButton)
        waitUntil("upload done") { tips() == "点击开始录音" }
        val page = practice.view<RecyclerView>(R.id.practice_recycler_view)
        assertTrue(page.rows()[1].texts().contains("0人点赞"))
    }

    @Test
    fun recordingStopsAtTheQuestionsLimit() {
        tap()
        // At 29 s recording is still running. The 30th second ends it on its own, with the timer
        // at 30″.
        seconds(29)
        assertEquals("点击停止录音", tips())
        seconds(1)
        assertEquals("时间到", tips())
        assertEquals("30″", timer())
        // A recording stopped by the limit can be played straight away.
        tap()
        waitUntil("playing") { tips() == "点击停止播放" }
    }

    @Test
    fun recordingOfThreeSecondsOrLessIsRefused() {
        tap()
        // A 2 s take falls at or under the three-second minimum named by this test: the bar
        // returns to ready and keeps no file.
        seconds(2)
        tap()
        assertEquals("点击开始录音", tips())
        assertEquals(0, recordings())
    }

    @Test
    fun uploadProgressReachesTheDialog() {
        val progress = mutableListOf<Float>()
        // The loading dialog logs each progress value under the tag "Loading". This tree records
        // the number after the colon.
        val dialogLog = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (tag == "Loading" && message.startsWith("progress value:")) progress += message.substringAfter(':').toFloat()
            }
        }
        Timber.plant(dialogLog)
        tap(); seconds(5); tap()
        practice.view<View>(R.id.rightButton).performClick()
        idle()
        waitUntil("upload done") { tips() == "点击开始录音" }
        Timber.uproot(dialogLog)
        // The upload must report more than two strictly rising values and end at 1.
        assertTrue("progress $progress", progress.size > 2 && progress.zipWithNext().all { (a, b) -> a < b })
        assertEquals(1f, progress.last(), 0.0001f)
        // The dialog tagged "loading" is removed only after the upload result has arrived.
        waitUntil("dialog closes after the result") { practice.supportFragmentManager.findFragmentByTag("loading") == null }
    }
}
