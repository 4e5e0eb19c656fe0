/*
 * Binds a section header row by writing the entity's category into its headerText view, which is
 * looked up on each bind from the stored item view.
 */
package com.galdefen.business.course.enroll

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galdefen.business.course.CourseItemHeaderEntity
import com.galdefen.business.course.R

class HeaderViewHolder(val view: View) : BaseViewHolder(view) {
    fun bindView(entity: CourseItemHeaderEntity) {
        with(view) {
            val headerText = view.findViewById<AppCompatTextView>(R.id.headerText)
            headerText.text = entity.category
        }
    }
}
