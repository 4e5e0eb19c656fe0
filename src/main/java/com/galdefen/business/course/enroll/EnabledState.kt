/*
 * Enabled state of the course action button: a click forwards the course id to the listener's
 * enroll callback, and changeViewState shows the enroll label at full opacity.
 */
package com.galdefen.business.course.enroll

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.galdefen.business.course.R

class EnabledState(
    val rootView: View,
    val onActionButtonClickListener: OnActionButtonClickListener?
) : ActionButtonState {

    override fun onClick(courseId: Int) {
        onActionButtonClickListener?.onEnroll(courseId)
    }

    override fun changeViewState() {
        // If the root view has no btnAction, nothing is restyled.
        rootView.findViewById<AppCompatTextView>(R.id.btnAction)?.apply {
            text = "立即报名"
            background = resources.getDrawable(R.drawable.ce_bg_btn_course_action)
            alpha = 1f
        }
    }
}
