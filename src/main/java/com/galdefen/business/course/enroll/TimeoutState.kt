/*
 * Shows the enroll button as closed after the signup deadline. The button gets the inactive
 * background, the countdown stops, and both an action click and a click on the root view show a
 * "signup closed" toast.
 */
package com.galdefen.business.course.enroll

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.business.course.R
import com.galdefen.business.course.tab.CourseTimeCountdownLayout

class TimeoutState(val rootView: View) : ActionButtonState {
    override fun onClick(courseId: Int) {
        ToastUtils.showShort("哎呦~报名已经截止了")
    }

    override fun changeViewState() {
        rootView.findViewById<AppCompatTextView>(R.id.btnAction)?.run {
            text = "报名截止"
            background = resources.getDrawable(R.drawable.ce_bg_btn_course_action_inactive)
            alpha = 1f
        }
        rootView.findViewById<CourseTimeCountdownLayout>(R.id.countdownLayout).stopCountdownHandler()
        // The listener is put on the whole root view, so a tap anywhere on it shows the toast. It
        // also reports the click to the analytics helper, which onClick does not do.
        rootView.setOnClickListener {
            ToastUtils.showShort("哎呦~报名已经截止了")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
