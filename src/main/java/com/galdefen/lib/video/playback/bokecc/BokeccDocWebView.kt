/*
 * Wraps the live SDK's document WebView so the host can learn when the document page has finished
 * loading, and so that script URLs run through evaluateJavascript instead of being loaded as
 * pages. The remaining overrides only pass through to DocWebView.
 */
package com.galdefen.lib.video.playback.bokecc

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface

import com.bokecc.sdk.mobile.live.widget.DocWebView

class BokeccDocWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DocWebView(context, attrs) {

    var homePageLoadListener: HomePageLoadListener? = null

    override fun changePage(instruction: String) {
        super.changePage(instruction)
    }

    /**
     * Called from page JavaScript; the SDK's own handling runs first, then the listener is
     * notified if one is set.
     */
    @JavascriptInterface
    override fun dpLoadComplete() {
        super.dpLoadComplete()
        homePageLoadListener?.onHomePageLoaded()
    }

    override fun loadUrl(url: String?) {
        try {
            // A URL starting with javascript: is evaluated as script. Any other URL, null
            // included, goes to the parent loadUrl. Exceptions from either path are printed and
            // swallowed.
            if (url?.startsWith("javascript:") == true) {
                this.evaluateJavascript(url, null)
            } else {
                super.loadUrl(url)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadUrl(url: String,additionalHttpHeaders:Map<String, String>) {
        super.loadUrl(url,additionalHttpHeaders)
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    interface HomePageLoadListener {
        fun onHomePageLoaded()
        fun onHomePageError()
    }
}
