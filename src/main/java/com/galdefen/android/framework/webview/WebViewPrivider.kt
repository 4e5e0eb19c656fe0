/*
 * Pluggable WebView factory: init prepares the provider, and createWebView builds a view from a
 * context and an optional bundle.
 */
package com.galdefen.android.framework.webview

import android.content.Context
import android.os.Bundle
import android.webkit.WebView

/** Builds the WebViews of the app's browser; the app registers one with ComponentLoader. */
interface WebViewPrivider {
    fun createWebView(context: Context, bundle: Bundle?): WebView

    fun init(context: Context)
}
