/*
 * Checks account cancellation against the stub server. Each test logs in a fresh user, opens the
 * cancellation screen and confirms through its dialog. It then checks the login state, the
 * server's user records and the next started activity. The refused case first removes the user
 * from the server so the request fails, and uses a fixed round of idling because it waits on
 * something that must not happen.
 */
package com.galdefen.oral.home

import android.app.Application
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import com.galdefen.android.framework.user.UserManager
import com.galdefen.oral.R
import com.galdefen.oral.ShellTestSupport
import com.galdefen.oral.ShellTestSupport.idle
import com.galdefen.oral.ShellTestSupport.waitFor as waitUntil
import com.galdefen.oral.user.LoginActivity
import com.galdefen.oral.user.cancellation.AccountCancellationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class AccountCancellationActivityTest {

    private lateinit var server: StubServer
    private lateinit var user: StubServer.User
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start()
        // The last eight digits of the clock (fewer if the remainder is small) keep users apart
        // across tests sharing one server.
        val phone = "137" + (System.nanoTime() % 100000000)
        ShellTestSupport.logIn(phone)
        user = server.users.byPhone(phone)
    }

    /**
     * Taps confirm, then the dialog's positive button; the latest dialog must be an AppCompat
     * AlertDialog.
     */
    private fun confirmCancellation(): AccountCancellationActivity {
        val activity = Robolectric.buildActivity(AccountCancellationActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.cancellation_confirm).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return activity
    }

    @Test
    fun cancellationDeletesTheAccountAndLogsOutToLogin() {
        val activity = confirmCancellation()
        waitUntil("the logout") { !UserManager.getInstance(app).isLogin }
        // The account must be gone both by its token and by its phone.
        assertNull(server.users.byToken(user.token))
        assertNull(server.users.byPhone(user.phone))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRefusedCancellationKeepsTheUserLoggedIn() {
        server.users.remove(user) // the server no longer knows the token
        val activity = confirmCancellation()
        // About a second of idling gives the failing reply time to arrive; nothing may change
        // afterwards.
        repeat(50) { idle(); Thread.sleep(20) }
        assertTrue(UserManager.getInstance(app).isLogin)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
