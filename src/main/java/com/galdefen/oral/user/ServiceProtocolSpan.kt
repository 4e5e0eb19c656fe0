/*
 * A touchable text span that opens the service protocol page in the in-app browser, using the
 * login fragment's context to launch it.
 */
package com.galdefen.oral.user

import android.view.View
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.galdefen.oral.webview.BrowserActivity
import com.galdefen.oral.SERVICE_PROTOCOL_URL

class ServiceProtocolSpan(
    normalTextColor: Int,
    pressedTextColor: Int,
    normalBackgroundColor: Int,
    pressedBackgroundColor: Int,
    private val fragment: LoginFragment
  ) : QMUITouchableSpan(
    normalTextColor,
    pressedTextColor,
    normalBackgroundColor,
    pressedBackgroundColor
  ) {

  override fun onSpanClick(widget: View) {
    // The context is resolved at tap time, so the span works only while the fragment is attached.
    BrowserActivity.start(fragment.requireContext(), SERVICE_PROTOCOL_URL)
  }
}
