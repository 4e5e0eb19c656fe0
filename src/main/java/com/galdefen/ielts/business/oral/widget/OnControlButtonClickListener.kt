/*
 * Receives clicks on the left and right control buttons, one method per button.
 */
package com.galdefen.ielts.business.oral.widget

interface OnControlButtonClickListener {
    fun onLeftButtonClick()
    fun onRightButtonClick()
}
