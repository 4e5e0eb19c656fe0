/*
 * Meets the framework's web view provider interface by building a new CustomWebView on each
 * request; its init step does nothing.
 */
package com.galdefen.oral.webview

import android.content.Context
import android.os.Bundle
import com.galdefen.android.framework.webview.WebViewPrivider

class WebViewProviderImpl : WebViewPrivider {
    override fun createWebView(context: Context, bundle: Bundle?): CustomWebView {
        return CustomWebView(context)
    }

    override fun init(context: Context) {

    }
}
