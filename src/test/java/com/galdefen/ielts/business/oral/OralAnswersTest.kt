/*
 * Robolectric tests for the answers on an oral practice page: liking and unliking others' answers,
 * the rollback when the server refuses a like, deleting the user's own answer, and the model
 * answer surviving activity recreation. Each test starts the stub server, makes clips playable and
 * logs in a newly numbered user. A screen is opened by starting TopicPracticeActivity from a host
 * activity and building the activity from the captured intent. Rows are read from the laid-out
 * RecyclerView children, so indices depend on the row order the page uses.
 */
package com.galdefen.ielts.business.oral

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.galdefen.ielts.business.oral.practice.TopicPracticeActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** Likes on others' answers (with rollback when the server refuses) and deleting an own answer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL_SCREEN)
class OralAnswersTest {
    private lateinit var server: StubServer
    private lateinit var user: StubServer.User

    @Before
    fun setUp() {
        server = StubServer.start()
        playableMedia()
        // A random seven-digit phone suffix gives each test its own stub user, so likes and
        // uploads do not carry over between tests.
        user = login("1370000" + (1000 + (Math.random() * 8999).toInt()))
    }

    private fun open(part: Int, topic: String): RecyclerView {
        // The start call only records an intent. The activity is then built from nextStarted() and
        // waited on until more than three rows are laid out.
        TopicPracticeActivity.start(host(), part, "Part $part", topic, 0, 1)
        val practice = Robolectric.buildActivity(TopicPracticeActivity::class.java, nextStarted()).setup().get()
        val page = practice.view<RecyclerView>(R.id.practice_recycler_view)
        waitUntil("question page") { page.childCount > 3 }
        return page
    }

    @Test
    fun likeAndUnlikeCountAndRollBackWhenRefused() {
        val page = open(2, "t201")
        // The first three rows come before the other users' answers, so answer i is row 3 + i.
        val row = { i: Int -> page.rows()[3 + i] }
        val count = { i: Int -> row(i).findViewById<TextView>(R.id.like_count).text.toString() }
        val heart = { i: Int -> row(i).findViewById<LottieAnimationView>(R.id.like_button) }
        // The stub data starts the first three answers at 0, 1 and 2 likes.
        assertEquals(listOf("0", "1", "2"), (0..2).map(count))

        heart(0).performClick()
        waitUntil("liked") { count(0) == "1" }
        heart(0).performClick()
        waitUntil("unliked") { count(0) == "0" }
        heart(1).performClick()
        // The heart's animation is awaited so that its resting frame can be recorded as the liked
        // frame.
        waitUntil("liked") { count(1) == "2" && !heart(1).isAnimating }
        val likedFrame = heart(1).progress

        // After the user is removed, requests with the old token are refused, so both a like and
        // an unlike must fail.
        server.users.remove(user) // the server no longer knows the token: likes are refused
        heart(0).performClick()
        // The heart starts animating on the tap itself, before the server has answered.
        assertTrue(heart(0).isAnimating)
        waitUntil("like rolled back") { !heart(0).isAnimating && heart(0).progress == 0f }
        heart(1).performClick()
        assertTrue(heart(1).isAnimating)
        // After the refusal each heart returns to where it was: the unliked one to frame 0, the
        // liked one to the recorded frame. The counts stay at 0 and 2.
        waitUntil("unlike rolled back") { !heart(1).isAnimating && heart(1).progress == likedFrame }
        assertEquals(listOf("0", "2"), listOf(count(0), count(1)))
    }

    @Test
    fun deletingTheLastOwnAnswerBringsBackTheEmptyItem() {
        // Uploads an answer for question t104q1 straight to the stub server with the user's token,
        // before the page opens, so row 1 loads as the user's own answer.
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "a.aac", ByteArray(1024).toRequestBody("multipart/form-data".toMediaType()))
            .addFormDataPart("questionCode", "t104q1").addFormDataPart("audioDuration", "5000").build()
        OkHttpClient().newCall(Request.Builder().url(server.url() + "speak/answer/add").header("token", user.token)
            .post(upload).build()).execute().close()
        val page = open(1, "t104")
        assertEquals("0人点赞", page.rows()[1].findViewById<TextView>(R.id.like_count).text.toString())

        // A long press on the answer's player opens a popup with a delete item.
        page.rows()[1].findViewById<ViewGroup>(R.id.player_view_container).getChildAt(0).performLongClick()
        // The popup is its own window, so its item is looked for among all window roots. last()
        // takes the most recently added window that has it.
        popupRoots().mapNotNull { it.find("删除") }.last().performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Once the confirmation is accepted and the only own answer is deleted, row 1 goes back to
        // the empty prompt.
        waitUntil("empty item back") { page.rows()[1].texts() == listOf("还没有回答，点击下方按钮开始录音吧") }
    }

    @Test
    fun theModelAnswerOpensAgainAfterTheScreenIsRecreated() {
        TopicPracticeActivity.start(host(), 1, "Part 1", "t101", 0, 1)
        val screen = Robolectric.buildActivity(TopicPracticeActivity::class.java, nextStarted()).setup()
        // Looks the button up on the current activity each time, because recreate() replaces it.
        val toggle = { screen.get().view<View>(R.id.show_answer).performClick() }
        waitUntil("question page") { screen.get().view<RecyclerView>(R.id.practice_recycler_view).childCount > 3 }
        // Idles 400 ms of looper time so the toggle finishes before the screen is recreated.
        toggle(); idle(400)
        screen.recreate()
        toggle(); idle(400)
        // The second toggle after recreation must show the answer again: the cover is visible and
        // the "questionDetail" fragment is shown.
        assertEquals(View.VISIBLE, screen.get().view<View>(R.id.answer_cover).visibility)
        assertTrue(screen.get().supportFragmentManager.findFragmentByTag("questionDetail")!!.isVisible)
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals the given
     * text.
     */
    private fun View.find(text: String): View? = when (this) {
        is TextView -> takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /** The windows' root views (the delete popup is one of them). */
    @Suppress("UNCHECKED_CAST")
    private fun popupRoots(): List<View> {
        // Reads the private view list of the platform's window manager singleton through
        // reflection. toList() copies it, so windows that open or close later do not change the
        // result.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }
}
