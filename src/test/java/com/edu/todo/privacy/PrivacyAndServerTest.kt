/*
 * Runs the privacy flows and the app's network setup against a StubServer started before each
 * test. Login and fetching go through the app's own OkHttp client and PrivacyPolicyPrefetcher, and
 * await turns the suspend fetch into a blocking call by running the main looper. Dialog tests show
 * a dialog on a plain AppCompatActivity, click its buttons or text links, and check what
 * PrivacyManager records and whether the host finishes. Browser tests follow the started intent
 * into BrowserActivity and compare the WebView's URL with the page the server serves.
 * ShellRoutes.publish changes what the server serves between fetches.
 */
package com.edu.todo.privacy

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.appcompat.app.AppCompatActivity
import com.edu.todo.request.PrivacyResp
import com.galdefen.android.framework.link.AppActionHandler
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.android.framework.net.OkHttpProvider
import com.galdefen.android.framework.user.User
import com.galdefen.android.framework.user.UserManager
import com.galdefen.oral.PRIVACY_PROTOCOL_URL
import com.galdefen.oral.R
import com.galdefen.oral.webview.BrowserActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.ShellRoutes
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PrivacyAndServerTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Dispatchers.Unconfined starts the block on this thread. After it suspends, the loop runs the
     * main looper every 20 ms for at most 5000 ms so work posted there can finish. runCatching
     * keeps a thrown exception, which getOrThrow rethrows; if time runs out, result is still null
     * and result!! throws.
     */
    private fun <T> await(block: suspend () -> T): T {
        var result: Result<T>? = null
        GlobalScope.launch(Dispatchers.Unconfined) { result = runCatching { block() } }
        val end = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        return result!!.getOrThrow()
    }

    /**
     * The server's msg becomes the assertion message, so a failed fetch says why.
     */
    private fun fetch(): PrivacyResp {
        val r: HttpResult<PrivacyResp> = await { PrivacyPolicyPrefetcher.prefetcherNewPrivacy() }
        assertTrue(r.msg, r.isSuccess)
        return r.data!!
    }

    private fun host(): Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun latestDialog() = ShadowDialog.getLatestDialog()

    /**
     * Finds the ClickableSpan covering exactly the label text and clicks it as the view would;
     * first throws when no span matches.
     */
    private fun TextView.clickLink(label: String) {
        val text = text as Spanned
        val span = text.getSpans(0, text.length, ClickableSpan::class.java)
            .first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == label }
        span.onClick(this)
    }

    @Test
    fun callCarriesTokenAndServerSeesThatUser() {
        val u = server.users.login("13900000077")
        // The User is parsed from the id, name and token the server issued, so the client sends a
        // token the server knows.
        val json = """{"id":${u.id},"username":"${u.name}","token":"${u.token}"}"""
        UserManager.getInstance(app).login(UserManager.LoginType.VERIFY_CODE, Gson().fromJson(json, User::class.java))
        // The login's main-thread work runs before the request is made.
        idle()
        val call = Request.Builder().url(server.url() + "userinfo/index").build()
        // The app's own client is used, so the token is added by whatever that client sets up. The
        // server's reply names the user it found from this request.
        val body = OkHttpProvider.getInstance(app).provideOkHttpClient().newCall(call).execute().body!!.string()
        val data = JsonParser.parseString(body).asJsonObject.getAsJsonObject("data")
        assertEquals(u.id, data.get("id").asLong)
        assertEquals("13900000077", data.get("mobile").asString)
    }

    @Test
    fun protocolLinkInFirstDialogOpensBrowserOnThatPage() {
        val activity = host()
        PrivacyManager.showFirstPrivacyDialog(activity) {}
        idle()
        latestDialog().findViewById<TextView>(R.id.tvcontent).clickLink("《隐私协议》")
        // The protocol URL points at the stub server, so the page fetch below reaches it.
        assertTrue(PRIVACY_PROTOCOL_URL.startsWith(server.url()))
        assertBrowserShows(shadowOf(activity).nextStartedActivity, PRIVACY_PROTOCOL_URL, "<title>隐私协议</title>")
    }

    @Test
    fun webLinkOpensBrowser() {
        val activity = host()
        val page = server.url() + "pages/notice.html"
        // The page URL is percent-encoded into the url query so its own colon and slashes survive
        // parsing of the outer link.
        AppActionHandler.handleInnerAction(activity, Uri.parse("todoenapp://open/web?url=" + Uri.encode(page)))
        val webView = assertBrowserShows(shadowOf(activity).nextStartedActivity, page, "<title>notice</title>")

        // The next page shows its progress again after the first page's bar has faded out.
        val client = shadowOf(webView).webViewClient
        // The first page starts and finishes, and idling 500 ms lets the bar's fade-out run to its
        // end before the next page starts.
        client.onPageStarted(webView, page, null)
        client.onPageFinished(webView, page)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        client.onPageStarted(webView, page, null)
        val bar = webView.rootView.findViewById<ProgressBar>(R.id.progress_bar)
        // Starting again makes the bar visible and fully opaque rather than leaving it at its
        // faded alpha.
        assertTrue(bar.isVisible)
        assertEquals(1f, bar.alpha)
    }

    private fun assertBrowserShows(intent: Intent, url: String, pageText: String): WebView {
        assertEquals(BrowserActivity::class.java.name, intent.component!!.className)
        // BrowserActivity is built from the captured intent, so its extras choose the page.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        idle()
        // The WebView may sit at any depth under content_container.
        val webView = findWebView(browser.findViewById(R.id.content_container))!!
        // Robolectric's WebView only records the URL it was asked to load. The page is therefore
        // fetched separately with the app's client to check its text.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        val page = OkHttpProvider.getInstance(app).provideOkHttpClient()
            .newCall(Request.Builder().url(url).build()).execute().body!!.string()
        assertTrue(page, page.contains(pageText))
        return webView
    }

    /**
     * Searches depth first in child order and returns the first WebView found, or null.
     */
    private fun findWebView(v: android.view.View): WebView? = when (v) {
        is WebView -> v
        is android.view.ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findWebView(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun refusingFirstDialogShowsDoubleCheckAndRefusingAgainFinishes() {
        val activity = host()
        var confirmed = 0
        PrivacyManager.showFirstPrivacyDialog(activity) { confirmed++ }
        idle()
        val first = latestDialog()
        first.findViewById<TextView>(R.id.cancelButton).performClick()
        idle()
        val check = latestDialog()
        // The double check replaces the first dialog instead of stacking on top of it.
        assertTrue(check is PrivacyDoubleCheckDialog && check.isShowing && !first.isShowing)
        assertTrue(check.findViewById<TextView>(R.id.protocolLine).text.contains("《儿童隐私保护协议》"))
        // One refusal does not record agreement.
        assertFalse(PrivacyManager.agreed(activity))
        check.findViewById<TextView>(R.id.cancel_button).performClick()
        // Refusing twice finishes the host and never runs the confirm callback.
        assertTrue(activity.isFinishing)
        assertEquals(0, confirmed)
        assertFalse(PrivacyManager.agreed(activity))
    }

    @Test
    fun doubleCheckConfirmAgreesAndConfirms() {
        val activity = host()
        var confirmed = 0
        PrivacyManager.showFirstPrivacyDialog(activity) { confirmed++ }
        idle()
        latestDialog().findViewById<TextView>(R.id.cancelButton).performClick()
        idle()
        // The double check's confirm both records agreement and runs the callback exactly once.
        latestDialog().findViewById<TextView>(R.id.confirm_button).performClick()
        assertEquals(1, confirmed)
        assertTrue(PrivacyManager.agreed(activity))
    }

    @Test
    fun upgradeShownOnlyForNewerServedVersionAndNotAfterAccepting() {
        val activity = host()
        // After the served version is saved, the same version is not treated as an upgrade.
        PrivacyManager.savePrivacyVersion(activity, fetch())
        assertFalse(PrivacyManager.checkPrivacyStatus(activity, fetch()))
        // Publishing changes what the server serves, so the next fetch carries a newer version.
        ShellRoutes.publish("child_privacy")
        val newer = fetch()
        assertTrue(PrivacyManager.checkPrivacyStatus(activity, newer))
        var confirmed = 0
        PrivacyManager.showUpgradePrivacyDialog(activity, newer) { confirmed++ }
        idle()
        val dialog = latestDialog()
        // The dialog title comes from the fetched updateinfo.
        assertEquals(newer.updateinfo.title, dialog.findViewById<TextView>(R.id.dialogTitle).text.toString())
        dialog.findViewById<TextView>(R.id.confirmButton).performClick()
        idle()
        assertEquals(1, confirmed)
        // Confirming saved the newer version, so fetching it again no longer calls for the dialog.
        assertFalse(PrivacyManager.checkPrivacyStatus(activity, fetch()))
    }

    @Test
    fun refusingUpgradeFinishesActivity() {
        val activity = host()
        ShellRoutes.publish("service")
        PrivacyManager.showUpgradePrivacyDialog(activity, fetch()) {}
        idle()
        latestDialog().findViewById<TextView>(R.id.cancelButton).performClick()
        assertTrue(activity.isFinishing)
        // Refusing saves nothing, so the served version still counts as an upgrade.
        assertTrue(PrivacyManager.checkPrivacyStatus(activity, fetch()))
    }

    @Test
    fun failedFetchIsNotSuccessfulAndDoesNotThrow() {
        // Port 1 on loopback refuses the connection, and the prefetcher reports that as a
        // non-successful HttpResult instead of throwing out of await.
        System.setProperty("app.host", "http://127.0.0.1:1/")
        try {
            val r = await { PrivacyPolicyPrefetcher.prefetcherNewPrivacy() }
            assertFalse(r.isSuccess)
        } finally {
            // finally runs even when the assertion fails, so StubServer.start() always follows
            // this change to app.host.
            StubServer.start()
        }
    }
}
