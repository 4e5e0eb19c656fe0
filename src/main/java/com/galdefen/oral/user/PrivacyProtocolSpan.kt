/*
 * A touchable text span that opens the privacy protocol page in the in-app browser, using the
 * login fragment's context.
 */
package com.galdefen.oral.user

import android.view.View
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.galdefen.oral.webview.BrowserActivity
import com.galdefen.oral.PRIVACY_PROTOCOL_URL

class PrivacyProtocolSpan(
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
    // The fragment is read only when the link is tapped, and requireContext throws if the fragment
    // has been detached by then.
    BrowserActivity.start(fragment.requireContext(), PRIVACY_PROTOCOL_URL)
  }
}
