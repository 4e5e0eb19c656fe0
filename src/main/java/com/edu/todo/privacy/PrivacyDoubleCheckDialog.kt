/*
 * Second privacy prompt with only a footer text and two buttons, and no other way to dismiss it.
 * Agreeing records consent and runs the confirm callback, in the same order as PrivacyDialog.
 * Refusing closes the dialog and finishes the hosting activity, with no callback.
 */
package com.edu.todo.privacy

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.android.framework.util.ContextUtil
import com.galdefen.oral.R
import timber.log.Timber

class PrivacyDoubleCheckDialog(
    context: Context,
    private val bottomTip: CharSequence,
    private val confirmClick: View.OnClickListener?
) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setContentView(R.layout.app_privacy_double_check_dialog)
        // 去除背景
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.protocolLine)?.apply {
            // Makes links in the footer respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
            text = bottomTip
        }
        findViewById<TextView>(R.id.confirm_button)?.setOnClickListener {
            dismiss()
            PrivacyManager.markAsAgreed(context)
            confirmClick?.onClick(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.cancel_button)?.setOnClickListener {
            Timber.tag("隐私权限对话框").i("用户点击拒绝")
            dismiss()
            // Finishes the activity that ContextUtil resolves from the button's context; if none
            // is found, only the dialog closes.
            ContextUtil.toActivity(it.context)?.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
