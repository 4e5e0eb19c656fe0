/*
 * A classic pull-to-refresh header that hides the last-refresh time and uses custom pull and
 * release prompts.
 */
package com.galdefen.business.course.tab

import android.content.Context
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class CourseHeader(context: Context) : ClassicsHeader(context) {
    init {
        setEnableLastTime(false)
        mTextPulling = "下拉刷新"
        mTextRelease = "松开刷新"
    }
}
