/*
 * A text view used as a tag label that applies its own drawable background and padding on
 * construction, so every instance looks alike.
 */
package com.galdefen.business.course.recommend

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galdefen.business.course.R

class TagTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    init {
        background = context.resources.getDrawable(R.drawable.ce_bg_tag_text_view)
        // These padding values are raw pixels, not dp.
        setPadding(3, 1, 3, 1)
    }
}
