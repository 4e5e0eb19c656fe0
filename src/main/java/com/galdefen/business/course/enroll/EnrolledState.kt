/*
 * Shows the action button as already enrolled: fixed label, the shared course-action background at
 * half opacity, and a stopped row countdown so it cannot switch the button again. A tap is
 * forwarded to the root view's own click.
 */
package com.galdefen.business.course.enroll

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.galdefen.business.course.R
import com.galdefen.business.course.tab.CourseTimeCountdownLayout

class EnrolledState(val rootView: View) : ActionButtonState {

    override fun onClick(courseId: Int) {
        rootView.performClick()
    }

    override fun changeViewState() {
        with(rootView) {
            findViewById<AppCompatTextView>(R.id.btnAction)?.apply {
                text = "报名成功"
                background = resources.getDrawable(R.drawable.ce_bg_btn_course_action)
                alpha = 0.5f
            }
            findViewById<CourseTimeCountdownLayout>(R.id.countdownLayout).apply {
                stopCountdownHandler()
            }
        }
    }
}
