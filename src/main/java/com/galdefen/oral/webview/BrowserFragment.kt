/*
 * Shows one web page in a WebView taken from the component loader, with a title bar, a back button
 * and a progress bar. onViewCreated builds the view, swaps it in for a layout placeholder, loads
 * the URL from the arguments and attaches the clients. The chrome client moves the progress bar
 * and sets the title. The view client shows the bar when a page starts, fades it out when the page
 * ends, and sends link loads through handlerUrlOverLoading. The system back and the on-screen back
 * button both hand off to the activity's own back handling, and the WebView is paused, resumed and
 * destroyed along with the fragment.
 */
package com.galdefen.oral.webview

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.edu.todo.ielts.framework.views.PressAlphaImageView
import com.galdefen.android.framework.ComponentLoader
import com.galdefen.android.framework.webview.WebViewPrivider
import com.galdefen.oral.R

class BrowserFragment : Fragment() {

    /**
     * Set in onViewCreated; onPause, onResume and onDestroyView all rely on it having been created
     * by then.
     */
    private lateinit var webView: WebView
    private var url: String = ""
    /**
     * Enabled from the start and registered with this fragment as lifecycle owner, so it is
     * removed when the fragment is destroyed.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_browser, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The URL is empty unless the fragment was built through newInstance.
        url = arguments?.getString(URL) ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webViewProvider =
            ComponentLoader.getInstance().get(WebViewPrivider::class.java)
        // The result is whatever implementation the loader supplies for WebViewPrivider; no
        // attribute set is passed.
        webView = webViewProvider.createWebView(requireContext(), null)
        val placeHolder = requireView().findViewById<View>(R.id.webViewPlaceHolder)
        placeHolder.replaceView(webView)
        webView.loadUrl(url)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressChange(newProgress)
                // Both this and onPageFinished call hideProgress, so the bar fades on whichever of
                // them comes first.
                if (newProgress == 100) {
                    hideProgress()
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                requireView().findViewById<TextView>(R.id.title_text_view).text = title
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgress()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                hideProgress()
            }

            // Returning true means the link was handled here; returning false lets the WebView
            // load it itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return handlerUrlOverLoading(url)
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        requireView().findViewById<PressAlphaImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
    }

    private fun handlerUrlOverLoading(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        try {
            if (URLUtil.isValidUrl(url)) {
                webView.loadUrl(url)
                return true
            } else if (url.startsWith("weixin://")) { // hand weixin:// links over to the WeChat app
                try {
                    val intent = Intent()
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    // If no app handles the link, startActivity throws, and the user gets a short
                    // toast instead of a crash.
                    startActivity(intent)
                } catch (tr: Exception) {
                    ToastUtils.showShort("您未安装微信客户端")
                }
                return true
            } else {
                return false
            }
        } catch (e: Exception) {
            return false
        }

    }

    fun onBackPressed() {
        // The callback is disabled first so that the activity's back call skips this handler and
        // falls through to the default behaviour instead of returning here.
        onBackPressedCallback.isEnabled = false
        requireActivity().onBackPressed()
    }

    private fun progressChange(newProgress: Int) {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).progress = newProgress
    }

    private fun hideProgress() {
        // The bar fades out over 200 ms and then becomes invisible; showProgress cancels the fade
        // if a new page starts first.
        requireView().findViewById<ProgressBar>(R.id.progress_bar).animate()
            .setInterpolator(AccelerateDecelerateInterpolator())
            .alpha(0f)
            .withEndAction {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).isInvisible = true
            }
            .setDuration(200L)
            .start()
    }

    private fun showProgress() {
        // A fade still running from the last page is stopped, and the bar is made opaque again.
        requireView().findViewById<ProgressBar>(R.id.progress_bar).animate().cancel()
        requireView().findViewById<ProgressBar>(R.id.progress_bar).alpha = 1f
        requireView().findViewById<ProgressBar>(R.id.progress_bar).isInvisible = false
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any exception from finding the bar or cancelling its animation below is dropped.
        webView.destroy()
        try {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).animate().cancel()
        } catch (e: Exception) {
        }
    }

    companion object {
        private const val URL = "url"

        fun newInstance(url: String): BrowserFragment {
            return BrowserFragment().apply {
                arguments = bundleOf(URL to url)
            }
        }
    }
}

/**
 * The new view takes the old view's slot and layout params, so it fills the same place in the
 * layout. The receiver must have a ViewGroup parent, or the cast throws.
 */
internal fun View.replaceView(newView: View) {
    val oldView = this
    val parent = oldView.parent as ViewGroup
    val index = parent.indexOfChild(oldView)
    parent.removeViewInLayout(oldView)
    val oldParams = oldView.layoutParams
    if (oldParams != null)
        parent.addView(newView, index, oldParams)
    else
        parent.addView(newView, index)
}
