/*
 * Shows a small delete bubble above a view and runs the caller's listener when the bubble is
 * tapped. The popup has a fixed size of 60 by 36 dp and a transparent background, and because it
 * is focusable and outside-touchable, a tap outside closes it.
 */
package com.galdefen.ielts.business.oral.practice

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

import com.blankj.utilcode.util.ConvertUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.ielts.business.oral.R

class DeletePopup(context: Context, onDeleteClickListener: View.OnClickListener) :
    PopupWindow(context) {
    private val defaultWidth = ConvertUtils.dp2px(60F)
    private val defaultHeight = ConvertUtils.dp2px(36F)

    init {
        width = defaultWidth
        height = defaultHeight
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = View.inflate(context, R.layout.oral_delete_popup, null)
        isOutsideTouchable = true
        isFocusable = true
        contentView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onDeleteClickListener.onClick(v)
                // The callback runs first, then the popup closes, and then the click is reported
                // to the analytics SDK.
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }

    fun showAsUp(anchor: View) {
        val location = intArrayOf(0, 0)
        anchor.getLocationInWindow(location)
        // Centres the popup over the anchor and places it 30 dp above the anchor's top, in window
        // coordinates. Example: an anchor at x=100 px that is 200 px wide, with a 180 px popup,
        // gives x = 100 + (200-180)/2 = 110.
        showAtLocation(
            anchor, Gravity.NO_GRAVITY,
            location[0] + (anchor.width - defaultWidth) / 2,
            location[1] - ConvertUtils.dp2px(30F)
        )
    }
}
