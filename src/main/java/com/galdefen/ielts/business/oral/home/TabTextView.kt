/*
 * A tab TextView whose background colour and start margin can be changed after it is created.
 */
package com.galdefen.ielts.business.oral.home

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt

internal class TabTextView(context: Context) : TextView(context) {
    /**
     * Does nothing when there is no background; otherwise the background has to be a
     * TabBgDrawable.
     */
    fun setBgColor(@ColorInt color: Int) = background?.let { (it as TabBgDrawable).setColor(color) }

    fun setMarginStart(marginStart: Int) {
        val params = layoutParams?.let { it as ViewGroup.MarginLayoutParams }
        params?.marginStart = marginStart
        layoutParams = params
    }
}
