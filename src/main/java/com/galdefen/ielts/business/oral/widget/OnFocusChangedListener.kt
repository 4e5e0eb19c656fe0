/*
 * Two callbacks, one for losing focus and one for gaining it.
 */
package com.galdefen.ielts.business.oral.widget

interface OnFocusChangedListener {
    fun onLostFocus()
    fun onFocused()
}
