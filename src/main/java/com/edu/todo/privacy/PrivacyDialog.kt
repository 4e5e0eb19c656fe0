/*
 * Modal privacy notice that shows a title, an optional heading, a body and an optional footer in a
 * fixed layout, with links inside the text made tappable. Back press and outside taps do not close
 * it, so only the two buttons do. Agreeing records consent through PrivacyManager before the
 * caller's confirm callback runs. Declining records nothing and only runs the cancel callback.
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
import androidx.core.view.isVisible
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.oral.R
import timber.log.Timber

/**
 * 用户隐私提示对话框
 */
class PrivacyDialog(
    context: Context,
    /**
     * 标题
     */
    private val title: String,
    /**
     * 内容固定起始文字
     */
    private val fixContentHead: CharSequence,
    /**
     * 内容
     */
    private val content: CharSequence,
    /**
     * 底部提示句
     */
    private val bottomTip: CharSequence,
    /**
     * 点击确定后的回调
     */
    private val confirmClick: View.OnClickListener?,
    /**
     * 点击取消后的回调
     */
    private val cancelClick: View.OnClickListener?
) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_privacy_dialog)
        setCancelable(false)
        // 去除对话框的背景
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //标题
        findViewById<TextView>(R.id.dialogTitle)?.apply {
            text = title
        }
        //固定开始文字
        if (fixContentHead.isNotEmpty()) {
            // Shown and filled only when there is heading text; otherwise the view keeps its
            // layout state.
            findViewById<TextView>(R.id.contentFixHead)?.apply {
                isVisible = true
                // Lets clickable spans in the text, such as links, react to taps.
                movementMethod = LinkMovementMethod.getInstance()
                text = fixContentHead
            }
        }
        // 内容
        findViewById<TextView>(R.id.tvcontent)?.apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = content
        }
        // 底部提示句
        findViewById<TextView>(R.id.protocolLine)?.apply {
            // Hidden when the tip is empty.
            isVisible = bottomTip.isNotEmpty()
            movementMethod = LinkMovementMethod.getInstance()
            text = bottomTip
        }
        findViewById<TextView>(R.id.confirmButton)?.setOnClickListener {
            // 点击了同意
            Timber.tag("隐私权限对话框").i("用户点击同意")
            // Consent is stored before the callback runs, so the callback already sees the
            // agreement recorded.
            dismiss()
            PrivacyManager.markAsAgreed(context)
            // 执行回调
            confirmClick?.onClick(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.cancelButton)?.setOnClickListener {
            // Declining stores nothing; handling the refusal is left to the callback.
            dismiss()
            // 执行回调
            cancelClick?.onClick(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
