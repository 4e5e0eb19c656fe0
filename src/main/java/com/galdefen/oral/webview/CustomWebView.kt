/*
 * A WebView that turns on JavaScript and DOM storage, turns off file access, and allows pinch zoom
 * without showing on-screen controls. Its style comes from the platform's webViewStyle attribute,
 * and destroy detaches the view from its parent and clears its children before the WebView is torn
 * down.
 */
package com.galdefen.oral.webview

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.ViewGroup
import com.galdefen.android.framework.webview.LollipopFixedWebView

class CustomWebView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defAttr: Int = 0,
) : LollipopFixedWebView(
    context,
    attributeSet,
    Resources.getSystem().getIdentifier("webViewStyle", "attr", "android")
) {
    init {
        settings.javaScriptEnabled = true;
        settings.allowFileAccess = false
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.domStorageEnabled = true

    }
    override fun destroy() {
        (parent as ViewGroup?)?.removeView(this)
        removeAllViews()
        super.destroy()
    }
}
