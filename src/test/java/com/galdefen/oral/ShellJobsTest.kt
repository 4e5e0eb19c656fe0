/*
 * Runs the shell's user journeys end to end under Robolectric: the consent dialog on first start,
 * SMS and one-click login, the home tabs with the popup ad, and the mine tab with logout. Each
 * test starts from ShellTestSupport.reset(), builds real activities and clicks their views. It
 * then checks the activities started via startedNames(), what UserManager holds, and what the stub
 * server's routes recorded. Waits go through waitFor, which idles the paused main looper until its
 * condition holds, because server replies and posted work arrive later.
 */
package com.galdefen.oral

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.edu.todo.ielts.business.target.ScoreTargetActivity
import com.edu.todo.privacy.PrivacyManager
import com.galdefen.android.framework.user.UserDaoImpl
import com.galdefen.android.framework.user.UserManager
import com.galdefen.oral.ShellTestSupport.app
import com.galdefen.oral.ShellTestSupport.authPage
import com.galdefen.oral.ShellTestSupport.consent
import com.galdefen.oral.ShellTestSupport.find
import com.galdefen.oral.ShellTestSupport.idle
import com.galdefen.oral.ShellTestSupport.logIn
import com.galdefen.oral.ShellTestSupport.root
import com.galdefen.oral.ShellTestSupport.server
import com.galdefen.oral.ShellTestSupport.smsLogin
import com.galdefen.oral.ShellTestSupport.startedNames
import com.galdefen.oral.ShellTestSupport.waitFor
import com.galdefen.oral.ShellTestSupport.withText
import com.galdefen.oral.home.HomeActivity
import com.galdefen.oral.home.SmallAdDialog
import com.galdefen.oral.user.LoginActivity
import com.galdefen.oral.user.VerifyCodeTimer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ShellRoutes

/** The shell's jobs as a user runs them, from the launcher on, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    /**
     * Runs before every test so a running countdown or started intents left by an earlier test
     * don't leak in.
     */
    @Before
    fun setUp() = ShellTestSupport.reset()

    @Test
    fun firstStartAsksConsentThenOpensLoginAndReportsAttribution() {
        // Counts the attribution reports already on the server, so the last wait looks only for
        // one sent by this start.
        val reports = ShellRoutes.ATTRIBUTION.size
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Nothing may start before the user has agreed in the consent dialog.
        assertTrue(dialog.isShowing && startedNames().isEmpty())
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        waitFor("login") { LoginActivity::class.java.name in startedNames() }
        assertTrue(splash.isFinishing && PrivacyManager.agreed(app))
        // Sent after consent and possibly after login opens, so it gets its own wait.
        waitFor("attribution report") { ShellRoutes.ATTRIBUTION.size > reports }
    }

    @Test
    fun smsCodeLogsInANewUserAndOpensHomeWithTheWizard() {
        val login = smsLogin()
        login.findViewById<EditText>(R.id.phone_number).setText("13911112222")
        login.findViewById<CheckBox>(R.id.agreeCheckbox).isChecked = true
        // The server keeps the sent code under the number with the +86 prefix; the wait also needs
        // the resend countdown to have started at 60.
        login.findViewById<View>(R.id.get_verify_code).performClick()
        val mobile = "+8613911112222"
        waitFor("code sent") { ShellRoutes.sentCode(mobile) != null && VerifyCodeTimer.secondsLeftLiveData.value == 60 }
        // Only the code is typed and no submit button is clicked; entering it must be enough to
        // log in.
        login.findViewById<EditText>(R.id.input_verify_code).setText(ShellRoutes.sentCode(mobile))
        waitFor("login") { login.isFinishing }
        // The logged-in id must be the id of the user the server created for that number.
        assertEquals(server.users.byPhone(mobile).id.toInt(), UserManager.getInstance(app).userId)
        // A new user gets both the home screen and the score-target wizard.
        assertTrue(startedNames().containsAll(listOf(HomeActivity::class.java.name, ScoreTargetActivity::class.java.name)))
    }

    @Test
    fun oneClickLogsInWithTheDevicesNumber() {
        // Consent first, so LoginActivity opens the one-click page at once and authPage can build
        // it.
        consent()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val page = authPage()
        val button = page.root.withText("本机号码一键登录")
        // The first tap comes before the agreement box is ticked, so only the toast is expected.
        button.performClick()
        assertEquals("请勾选同意服务条款", ShadowToast.getTextOfLatestToast())
        (page.root.find { it is CheckBox } as CheckBox).isChecked = true
        button.performClick()
        waitFor("login") { login.isFinishing }
        assertTrue(page.isFinishing)
        // The device's number is read from the shanyan.phone system property; the logged-in user
        // must be the server's user for it.
        assertEquals(server.users.byPhone(System.getProperty("shanyan.phone")).id.toInt(), UserManager.getInstance(app).userId)
        assertTrue(HomeActivity::class.java.name in startedNames())
    }

    @Test
    fun homeHasThreeTabsThePopupAdAndMyCoursesLink() {
        logIn("13900000201")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val bar = home.findViewById<ViewGroup>(R.id.bottomBar)
        assertTrue(bar.getChildAt(0).isSelected)
        // The ad dialog appears later; its close button being findable marks it as shown.
        waitFor("small ad") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.closeSmallAd) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.smallAdImage).performClick() // the ad's course
        // Tapping the ad must dismiss the ad fragment and open the course it advertises.
        assertNull(home.supportFragmentManager.findFragmentByTag(SmallAdDialog.TAG))
        assertTrue(startedNames().last().endsWith("CourseIntroActivity"))
        // Second tab: selecting it must clear the first tab's selected state.
        bar.getChildAt(1).performClick()
        idle()
        assertTrue(bar.getChildAt(1).isSelected && !bar.getChildAt(0).isSelected)
        home.findViewById<View>(R.id.myCourseList).performClick()
        idle()
        assertTrue(startedNames().last().endsWith("MyCourseActivity"))
    }

    @Test
    fun mineShowsTheUserAndLogoutReturnsToLoginClearingTheUser() {
        val user = logIn("13900000202")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val bar = home.findViewById<ViewGroup>(R.id.bottomBar)
        // Third tab, which holds the user's name, version and logout.
        bar.getChildAt(2).performClick()
        idle()
        assertEquals(user.username, home.findViewById<TextView>(R.id.user_name).text.toString())
        assertEquals("v1.0.0", home.findViewById<TextView>(R.id.version_name).text.toString())
        home.findViewById<View>(R.id.my_course_button).performClick()
        assertTrue(startedNames().last().endsWith("MyCourseActivity"))
        // Logout must clear both the in-memory login state and the stored user, and put the bar
        // back on the first tab.
        home.findViewById<View>(R.id.logout_button).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, startedNames().last())
        assertFalse(UserManager.getInstance(app).isLogin)
        assertNull(UserDaoImpl(app).user)
        assertTrue(bar.getChildAt(0).isSelected)
    }
}
