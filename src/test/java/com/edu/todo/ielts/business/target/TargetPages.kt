/*
 * Drives the target-score screen inside Robolectric: the activity is built and resumed once per
 * TargetPages, and each helper looks up views on whichever fragment the nav host shows at the
 * moment of the call. Waiting works by polling: waitFor advances the main looper in 16 ms steps
 * until a condition holds, and waitForPage, pick, confirmTo and dragWheel build on it, so each
 * returns only once the screen has settled. loginNewUser stands apart and puts a fresh stub-server
 * user into UserManager.
 */
package com.edu.todo.ielts.business.target

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.galdefen.android.framework.user.User
import com.galdefen.android.framework.user.UserManager
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Drives ScoreTargetActivity as a user does: taps, drags, waits for pages and the server. */
class TargetPages {
    val activity: ScoreTargetActivity = Robolectric.buildActivity(ScoreTargetActivity::class.java).setup().get()
    val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    val nav get() = host.navController
    /**
     * Evaluated on every access, so after navigation it gives the new primary fragment's view; it
     * throws while no fragment is primary or the fragment has no view yet.
     */
    val page: View get() = host.childFragmentManager.primaryNavigationFragment!!.requireView()

    fun <T : View> view(id: Int): T = page.findViewById(id)

    /**
     * The condition is tested first, so one that already holds returns without running the looper;
     * the timeout counts wall-clock time, and the 2 ms sleep gives other threads time between
     * rounds.
     */
    fun waitFor(what: String, timeoutMs: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(2)
        }
    }

    fun waitForPage(id: Int) = waitFor("page ${activity.resources.getResourceEntryName(id)}") {
        val shown = host.childFragmentManager.primaryNavigationFragment
        val dest = nav.currentDestination
        // The destination and the shown fragment's class are checked together, so the wait lasts
        // until the fragment of that destination, not the previous one, is primary with a view.
        dest?.id == id && shown?.view != null && shown.javaClass.name == (dest as FragmentNavigator.Destination).className
    }

    fun pick(listId: Int, position: Int) {
        val list = view<RecyclerView>(listId)
        // A holder exists only for an item that is laid out, so an off-screen position times out
        // here.
        waitFor("item $position") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitFor("layout") { !list.isLayoutRequested }
    }

    fun confirmEnabled() = view<View>(R.id.confirm_button).isEnabled

    fun confirmTo(next: Int) {
        // performClick runs the listener even on a disabled button; check confirmEnabled, or use
        // tap, to test the disabled state.
        view<View>(R.id.confirm_button).performClick()
        waitForPage(next)
    }

    /** A finger tap: unlike performClick, a view that no longer takes clicks refuses it. */
    fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.width / 2f, v.height / 2f, 0))
        }
    }

    /** Drags a wheel (the score wheel unless told) by whole items and waits for it to settle and report. */
    fun dragWheel(items: Int, wheel: WheelView = view(R.id.wheelView)) {
        waitFor("wheel laid out") { wheel.height > 0 && !wheel.isLayoutRequested }
        // Example: a 300 px wheel gives a step of 100, so dragWheel(2) moves the finger from y 150
        // to -50 in two moves 200 ms apart.
        val step = wheel.height / 3f
        val x = wheel.width / 2f
        var y = wheel.height / 2f
        val down = SystemClock.uptimeMillis()
        var t = down
        fun send(action: Int) = wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, action, x, y, 0))
        send(MotionEvent.ACTION_DOWN)
        repeat(items) { t += 200; y -= step; send(MotionEvent.ACTION_MOVE) }
        t += 200
        send(MotionEvent.ACTION_UP)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }
}

/** A new user of the stub server, logged in on the app as registration leaves them. */
fun loginNewUser(server: StubServer): StubServer.User {
    // Example: a nanoTime of 123456789012345 keeps its last eight digits, 89012345, giving the
    // name 13989012345.
    val u = server.users.login("139" + System.nanoTime().toString().takeLast(8))
    val user = Gson().fromJson("""{"id":${u.id},"username":"${u.name}","token":"${u.token}","isNewRegister":true}""", User::class.java)
    UserManager.getInstance(RuntimeEnvironment.getApplication()).login(UserManager.LoginType.VERIFY_CODE, user)
    return u
}
