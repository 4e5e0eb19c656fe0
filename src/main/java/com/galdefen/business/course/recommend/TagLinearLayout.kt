/*
 * Fills a LinearLayout with up to three styled tag labels built from a string list. Each setTags
 * call removes all earlier children before adding the new ones.
 */
package com.galdefen.business.course.recommend

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils

class TagLinearLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    fun setTags(tagList: List<String>) {
        removeAllViews()
        // The count is min(3, size): five tags give three views, and an empty list gives none.
        repeat(3.coerceAtMost(tagList.size)) {
            addView(generateTagTextView(tagList[it]))
        }
    }

    private fun generateTagTextView(text: String): TagTextView {
        return TagTextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).also {
                // The 6dp end margin is converted to pixels and spaces each tag from the next.
                it.marginEnd = ConvertUtils.dp2px(6f)
            }
            maxLines = 1
            setText(text)
            setTextColor(Color.parseColor("#EEB036"))
            setTextSize(12f)
        }
    }
}
