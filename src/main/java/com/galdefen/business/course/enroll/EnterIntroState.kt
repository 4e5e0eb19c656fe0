/*
 * Shows the action button at full opacity with the shared background and a fixed label; a tap is
 * forwarded to the root view, whose listener opens the course introduction.
 */
package com.galdefen.business.course.enroll

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.galdefen.business.course.R

class EnterIntroState(val rootView: View) : ActionButtonState {

    override fun onClick(courseId: Int) {
        rootView.performClick()
    }

    override fun changeViewState() {
        with(rootView) {
            findViewById<AppCompatTextView>(R.id.btnAction)?.apply {
                text = "立即查看"
                background = resources.getDrawable(R.drawable.ce_bg_btn_course_action)
                alpha = 1f
            }
        }
    }
}
