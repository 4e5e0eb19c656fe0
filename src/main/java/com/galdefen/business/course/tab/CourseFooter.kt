/*
 * A classic load-more footer whose no-more-data text reads "已加载全部" (all loaded).
 */
package com.galdefen.business.course.tab

import android.content.Context
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class CourseFooter(context: Context) : ClassicsFooter(context) {
    init {
        mTextNothing = "已加载全部"
    }
}
