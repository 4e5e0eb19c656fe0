/*
 * Shared helpers for the shell tests. They give access to the application and the stub server,
 * idling and bounded waiting on the paused main looper, and a running record of started
 * activities. They also offer shortcuts into consent, login and the two login screens.
 * startedNames() drains the shadow application's queue into started, so every caller sees the
 * whole history since reset(), not only new entries. The view helpers search a view tree depth
 * first.
 */
package com.galdefen.oral

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity
import com.edu.todo.privacy.PrivacyManager
import com.edu.todo.privacy.PrivacyPolicyPrefetcher
import com.galdefen.android.framework.user.User
import com.galdefen.android.framework.user.UserManager
import com.galdefen.oral.user.LoginActivity
import com.galdefen.oral.user.VerifyCodeTimer
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** What the shell's tests share: the server, waiting on the paused main looper, started screens. */
object ShellTestSupport {
    val app: OralApplication get() = RuntimeEnvironment.getApplication() as OralApplication
    /**
     * Each read calls StubServer.start(), the same call every test uses to reach the server.
     */
    val server: StubServer get() = StubServer.start()
    val started = mutableListOf<Intent>()

    /** Starts the server and clears what an earlier test left in process-wide state. */
    fun reset() {
        // Reading the property is what starts the server.
        server
        started.clear()
        // A countdown left running is restarted and given the full 60 s of looper time so it ends
        // at 0.
        if (VerifyCodeTimer.secondsLeftLiveData.value != 0) {
            VerifyCodeTimer.start()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(what: String, condition: () -> Boolean) {
        // 8 s of real time at most; each round idles the looper, then sleeps 20 ms so replies from
        // other threads can arrive.
        val end = System.currentTimeMillis() + 8000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(20)
        }
    }

    /** Class names of the activities started so far (in order). */
    fun startedNames(): List<String> {
        // Robolectric hands the latest first.
        started += generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
        return started.map { it.component!!.className }
    }

    /** The user agreed before, with the server's current versions, and the consent-gated start ran. */
    fun consent() {
        PrivacyManager.markAsAgreed(app)
        // Saves the policy version the server now publishes, so the splash sees no newer policy;
        // if the fetch returns no data, nothing is saved.
        runBlocking { PrivacyPolicyPrefetcher.prefetcherNewPrivacy() }.data?.let { PrivacyManager.savePrivacyVersion(app, it) }
        // Runs the start work that is held back until consent.
        app.onMainProcessCreate()
    }

    fun logIn(phone: String): User {
        val u = server.users.login(phone)
        // Built from JSON so Gson fills the User fields the way a login reply would.
        val user = Gson().fromJson("""{"id":${u.id},"username":"${u.name}","token":"${u.token}"}""", User::class.java)
        UserManager.getInstance(app).login(UserManager.LoginType.VERIFY_CODE, user)
        idle()
        return user
    }

    /** The one-click page LoginActivity opened through the SDK. */
    fun authPage(): ShanYanOneKeyActivity {
        waitFor("auth page") { ShanYanOneKeyActivity::class.java.name in startedNames() }
        // The newest recorded start of the one-click page.
        val intent = started.last { it.component!!.className == ShanYanOneKeyActivity::class.java.name }
        return Robolectric.buildActivity(ShanYanOneKeyActivity::class.java, intent).setup().get()
    }

    /** LoginActivity after "使用其他手机号" on the one-click page: the SMS login screen. */
    fun smsLogin(): LoginActivity {
        consent()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val page = authPage()
        page.root.withText("使用其他手机号").performClick()
        idle()
        // Fails at once if tapping the link did not close the one-click page.
        check(page.isFinishing)
        return login
    }

    fun View.withText(text: String): View = find { it is TextView && it.text.toString() == text }!!

    /**
     * Returns this view if it matches, otherwise the first match among its children in order, or
     * null.
     */
    fun View.find(match: (View) -> Boolean): View? = if (match(this)) this else (this as? ViewGroup)?.let { g ->
        (0 until g.childCount).asSequence().mapNotNull { g.getChildAt(it).find(match) }.firstOrNull()
    }

    val Activity.root: View get() = window.decorView
}
