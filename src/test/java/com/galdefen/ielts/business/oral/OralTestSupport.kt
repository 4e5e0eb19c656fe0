/*
 * Shared Robolectric support for the oral tests: a microphone shadow, the tall-screen qualifier,
 * media durations, looper idling and waiting, stub-server login, starting screens from a host, and
 * helpers for reading views. A test usually starts the stub server, calls playableMedia and login,
 * starts a screen from host(), builds it from nextStarted(), and then reads rows() and texts()
 * inside waitUntil. The view helpers see only laid-out children, which is why the tests run with
 * TALL_SCREEN.
 */
package com.galdefen.ielts.business.oral

import android.app.Activity
import android.content.Intent
import android.media.MediaRecorder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galdefen.android.framework.user.User
import com.galdefen.android.framework.user.UserManager
import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import stubserver.StubServer
import java.io.File
import java.time.Duration

/** The device's microphone: Robolectric's MediaRecorder writes nothing, so stopping leaves a recorded file. */
@Implements(MediaRecorder::class)
class Microphone : ShadowMediaRecorder() {
    @Implementation
    override fun stop() {
        // The shadow's own stop runs first, then the file at the recorder's output path is filled
        // with 48 KiB of fixed, non-empty bytes so the app has a file to play and upload.
        super.stop()
        File(outputPath).writeBytes(ByteArray(48 * 1024) { (it % 251).toByte() })
    }
}

/** Tall enough that every row of a practice page is laid out. */
const val TALL_SCREEN = "w400dp-h3000dp"

/**
 * The application object of the test being run.
 */
val app get() = RuntimeEnvironment.getApplication()

/** Every clip (recorded, uploaded, served) plays for 4 s on Robolectric's MediaPlayer. */
fun playableMedia() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4000, 0) }

/**
 * With ms above zero, looper time moves forward by ms, running delayed tasks that fall due. With
 * zero, only the tasks already due are run.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).let { if (ms > 0) it.idleFor(Duration.ofMillis(ms)) else it.idle() }

/** Runs the main looper (and lets the server and IO threads answer) until [cond] holds. */
fun waitUntil(what: String, cond: () -> Boolean) {
    // Waits up to 8 s of wall-clock time, because answers come from the server and IO threads.
    val end = System.currentTimeMillis() + 8000
    while (System.currentTimeMillis() < end) {
        idle()
        if (cond()) return
        Thread.sleep(20)
    }
    // A final check after the deadline reports the waited-for step by name if the condition still
    // fails.
    assertTrue("timed out waiting for $what", cond())
}

/** Logs the app in as a fresh stub-server user. */
fun login(phone: String): StubServer.User {
    // The User gets id, name, avatar URL and token from the stub user, passed through JSON.
    val u = StubServer.start().users.login(phone)
    val user = Gson().fromJson("""{"id":${u.id},"username":"${u.name}","headUrl":"${u.headUrl}","token":"${u.token}"}""", User::class.java)
    UserManager.getInstance(app).login(UserManager.LoginType.VERIFY_CODE, user)
    return u
}

/** An app screen to start others from (the app starts its screens from activities). */
fun host(): androidx.appcompat.app.AppCompatActivity =
    org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()

/**
 * Pops the next activity intent the application recorded. The !! fails the test when no screen was
 * started.
 */
fun nextStarted(): Intent = shadowOf(app).nextStartedActivity!!

fun <T : View> Activity.view(id: Int): T = findViewById(id)

/** The RecyclerView rows currently laid out, as views. */
fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

/**
 * Collects the text of every TextView (buttons included) under this view, depth-first in child
 * order.
 */
fun View.texts(): List<String> = when (this) {
    is android.widget.TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
