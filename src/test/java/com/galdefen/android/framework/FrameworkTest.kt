package com.galdefen.android.framework

import android.app.Activity
import android.net.Uri
import android.os.Looper
import com.galdefen.android.framework.link.AppActionHandler
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.android.framework.user.User
import com.galdefen.android.framework.util.ImageUrlUtil
import com.galdefen.business.course.CourseComponentImpl
import com.galdefen.business.course.intro.CourseIntroActivity
import com.galdefen.business.course.mycourse.MyCourseActivity
import com.galdefen.android.framework.user.UserManager
import com.galdefen.oral.UserManagerImpl
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET
import retrofit2.http.Path
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class FrameworkTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Parsed through Gson like a server reply, so id 7 gives username u7 with the given token.
     */
    private fun loginUser(id: Int, token: String): User =
        Gson().fromJson("""{"id":$id,"username":"u$id","token":"$token","isNewRegister":true}""", User::class.java)

    @Test
    fun loginIsKeptAcrossRestartAndTold() {
        val userManager = UserManager.getInstance(app)
        assertFalse(userManager.isLogin)
        val told = mutableListOf<String>()
        userManager.addLoginListener(object : UserManager.LoginListener {
            override fun onUserLogin(loginType: UserManager.LoginType, user: User) { told += "in:${user.id}" }
            override fun onUserLogout(logOutReason: UserManager.LogOutReason, user: User) { told += "out:${user.id}" }
        })
        val states = mutableListOf<Pair<Boolean, Int>>()
        // observeForever delivers the current value at once, which is why the list starts with the
        // logged-out pair, whose user id is 0.
        userManager.loginStateLiveData.observeForever { states += it.first to it.second.id }

        userManager.login(UserManager.LoginType.VERIFY_CODE, loginUser(7, "t7"))
        // Listener calls and LiveData updates are checked only after the queued main-looper tasks
        // run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("in:7"), told)
        assertEquals(listOf(false to 0, true to 7), states)
        assertEquals(7, userManager.userLiveData.value!!.id)

        // A restart: a new session over the same storage finds the user with token and login time.
        val restarted = UserManagerImpl().apply { init(app) }
        assertTrue(restarted.isLogin)
        assertEquals("t7", restarted.user.token)
        // Login stamps a positive login time that is stored along with the user.
        assertTrue(restarted.user.loginTime > 0)
        assertEquals(true to 7, restarted.loginStateLiveData.value!!.let { it.first to it.second.id })

        userManager.loginOut(UserManager.LogOutReason.BY_USER)
        shadowOf(Looper.getMainLooper()).idle()
        // The logout listener gets a user whose id is already 0, not 7.
        assertEquals(listOf("in:7", "out:0"), told)
        // Logout cleared the stored user, so a new session starts logged out.
        assertFalse(UserManagerImpl().apply { init(app) }.isLogin)
    }

    /**
     * The path segment is the code the server echoes back.
     */
    interface EchoApi {
        @GET("answer/{code}")
        fun answer(@Path("code") code: String): Single<HttpResult<String>>
    }

    @Test
    fun onlyA000000IsSuccessAndCallsCarryTheToken() {
        // Port 0 lets the system pick a free port, which is read back below from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Echoes the last path segment as code and the token header as data. One reply thus shows
        // both how the client judged the code and which token it sent.
        server.createContext("/") { ex ->
            val code = ex.requestURI.path.substringAfterLast('/')
            val token = ex.requestHeaders.getFirst("token")
            val body = """{"code":"$code","msg":"m","data":"$token"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val api = RetrofitProvider.getInstance(app)
                .getService("http://127.0.0.1:${server.address.port}/", EchoApi::class.java)
            UserManager.getInstance(app).login(UserManager.LoginType.SHAN_YAN, loginUser(9, "t9"))
            val ok = api.answer("A000000").blockingGet()
            assertTrue(ok.isSuccess)
            assertEquals("t9", ok.data)
            // Any other code, here A000401, is not a success, even with HTTP status 200.
            assertFalse(api.answer("A000401").blockingGet().isSuccess)
            // A result with a null code is not a success either.
            assertFalse(HttpResult<String>(null, null, null).isSuccess)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun settingsShippedWithTheAppAndTheHostOverride() {
        // clearProperty returns the old value, and finally puts it back so later tests see the
        // same setting.
        val saved = System.clearProperty("app.host")
        try {
            assertEquals("http://127.0.0.1:18080/", HostConfigManager.getHostConfig().httpHost)
            System.setProperty("app.host", "http://127.0.0.1:1234")
            assertEquals("http://127.0.0.1:1234/", AppConfig.getInstance().appHost)
            // A path starting with / joins the host with a single slash, while a full https URL is
            // returned unchanged.
            assertEquals("http://127.0.0.1:1234/img/a.png", ImageUrlUtil.getUrl("/img/a.png"))
            assertEquals("https://x/b.png", ImageUrlUtil.getUrl("https://x/b.png"))
        } finally {
            if (saved == null) System.clearProperty("app.host") else System.setProperty("app.host", saved)
        }
        assertEquals(AppBusinessSwitch.SwitchState.ON, AppBusinessSwitch.getSwitchState(1))
        assertEquals(AppBusinessSwitch.SwitchState.OFF, AppBusinessSwitch.getSwitchState(99))
    }

    @Test
    fun appLinkOpensTheRoutedScreenWithItsQuery() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The route comes from CourseIntroActivity's @Route, found through the manifest.
        AppActionHandler.handleInnerAction(activity, Uri.parse("todoenapp://open/course/detail?id=42"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CourseIntroActivity::class.java.name, started.component!!.className)
        // The query's id reaches the started activity as the string extra "42".
        assertEquals("42", started.getStringExtra("id"))
        AppActionHandler.handleInnerAction(activity, Uri.parse("todoenapp://open/course/own"))
        assertEquals(MyCourseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The application initialised the course module, so its starters work.
        CourseComponentImpl.startCourseIntro(activity, "7")
        assertEquals("7", shadowOf(activity).nextStartedActivity.getStringExtra("id"))

        AppActionHandler.handleInnerAction(activity, Uri.parse("todoenapp://open/no/such"))
        AppActionHandler.handleInnerAction(activity, Uri.parse("https://open/course/detail?id=1"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
