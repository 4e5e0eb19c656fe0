/*
 * Checks the rules the shell's flows depend on, one per test. They cover splash routing by
 * consent, login and policy version; the phone-number rule per country code; the signed code
 * request; the resend countdown; and the switch that adds the score wizard after registration.
 * startedNames() is cumulative within a test, so counts such as 2 or 3 include screens started by
 * earlier steps of the same test. The countdown test moves the paused main looper's clock with
 * idleFor instead of waiting in real time.
 */
package com.galdefen.oral

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.Utils
import com.edu.todo.ielts.business.target.ScoreTargetActivity
import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.oral.ShellTestSupport.app
import com.galdefen.oral.ShellTestSupport.consent
import com.galdefen.oral.ShellTestSupport.idle
import com.galdefen.oral.ShellTestSupport.logIn
import com.galdefen.oral.ShellTestSupport.smsLogin
import com.galdefen.oral.ShellTestSupport.startedNames
import com.galdefen.oral.ShellTestSupport.waitFor
import com.galdefen.oral.home.HomeActivity
import com.galdefen.oral.user.LoginActivity
import com.galdefen.oral.user.LoginApiService
import com.galdefen.oral.user.LoginFragment
import com.galdefen.oral.user.LoginLogic
import com.galdefen.oral.user.LoginVerifyCodeParams
import com.galdefen.oral.user.VerifyCodeTimer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.ShellRoutes
import java.time.Duration

/** The rules the shell's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class ShellRulesTest {
    @Before
    fun setUp() = ShellTestSupport.reset()

    @Test
    fun splashRoutesByConsentAndLoginState() {
        // With consent given and nobody logged in, the splash goes straight to login.
        consent()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitFor("login") { startedNames() == listOf(LoginActivity::class.java.name) }

        logIn("13900000301")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The half-second pause falls inside the logged-in splash's wait, so only the earlier
        // login start is recorded.
        Thread.sleep(500)
        idle()
        assertEquals(1, startedNames().size) // a logged-in user stays 1.5 s on the splash
        waitFor("home") { startedNames().last() == HomeActivity::class.java.name }

        ShellRoutes.publish("privacy") // a newer policy: the upgrade dialog comes first
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitFor("upgrade dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Still two: nothing is started while the upgrade dialog is waiting.
        assertEquals(2, startedNames().size)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmButton).performClick()
        // Confirming lets the splash go on, giving the third start.
        waitFor("home") { startedNames().size == 3 }
    }

    @Test
    fun phoneNumberRuleFollowsTheCountryCode() {
        val login = smsLogin()
        val phone = login.findViewById<EditText>(R.id.phone_number)
        val button = login.findViewById<View>(R.id.get_verify_code)
        // Sets the number and reads the code button's selected state, which is true when the
        // number passes the rule.
        fun valid(number: String) = phone.setText(number).let { button.isSelected }
        // Under the default code, 10 digits fail and 11 pass.
        assertFalse(valid("1391111222"))
        assertTrue(valid("13911112222"))
        login.findViewById<View>(R.id.selected_country_code).performClick() // the country picker
        idle()
        val countries = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Position 1 picks the second entry of the country list.
        countries.performItemClick(null, 1, 1) // +852
        idle()
        assertEquals("+852", login.findViewById<TextView>(R.id.selected_country_code).text.toString())
        // Under +852, five digits fail and six pass.
        assertFalse(valid("91234"))
        assertTrue(valid("912345"))
        button.performClick() // the agreement box is not ticked: no code screen
        idle()
        // The last fragment still being LoginFragment shows the code screen was not pushed.
        assertTrue(login.supportFragmentManager.fragments.last() is LoginFragment)
    }

    @Test
    fun codeRequestNeedsTheRightSign() {
        // Calls the API directly, without the screen, on the configured HTTP host.
        val api = RetrofitProvider.getInstance(app).getService(HostConfigManager.getHostConfig().httpHost, LoginApiService::class.java)
        val good = LoginVerifyCodeParams("13911113333")
        // A request whose sign is reversed must be refused; the untouched parameters must succeed
        // and leave a code on the server.
        assertFalse(api.getLoginVerifyCode(good.copy(sign = good.sign.reversed())).blockingGet().isSuccess)
        assertTrue(api.getLoginVerifyCode(good).blockingGet().isSuccess)
        assertNotNull(ShellRoutes.sentCode("13911113333"))
    }

    @Test
    fun resendCountdownRunsSixtySecondsToZero() {
        // start() sets the value to 60 at once; each second of main-looper time takes one off.
        VerifyCodeTimer.start()
        val looper = shadowOf(Looper.getMainLooper())
        assertEquals(60, VerifyCodeTimer.secondsLeftLiveData.value)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(59, VerifyCodeTimer.secondsLeftLiveData.value)
        // 70 s overshoots the remaining 59, showing the count stops at 0 instead of going below
        // it.
        looper.idleFor(Duration.ofSeconds(70))
        assertEquals(0, VerifyCodeTimer.secondsLeftLiveData.value)
    }

    @Test
    fun newUserGetsTheWizardOnlyWhileSwitchOneIsOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoginLogic.doAfterRegister(activity) // switch 1 ships on
        assertEquals(listOf(HomeActivity::class.java.name, ScoreTargetActivity::class.java.name), startedNames())
        val shipped = app
        // Makes Utils hand out an Application with the real package name, assets and
        // configuration, but whose resources return false for every boolean.
        Utils.init(object : Application() { // the same app with every switch off
            override fun getPackageName() = shipped.packageName
            override fun getResources() = object : Resources(shipped.assets, shipped.resources.displayMetrics, shipped.resources.configuration) {
                override fun getBoolean(id: Int) = false
            }
        })
        // finally puts the shipped application back, so a failing call can't leave later tests
        // with every switch off.
        try {
            LoginLogic.doAfterRegister(activity)
        } finally {
            Utils.init(shipped)
        }
        // drop(2) skips the two starts of the first call; the second call must start home alone.
        assertEquals(listOf(HomeActivity::class.java.name), startedNames().drop(2))
    }
}
