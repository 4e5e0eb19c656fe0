/*
 * Holds the views of one course row, looked up once when the holder is built, so CourseAdapter can
 * set them directly each time the row is reused. The cover image also dims while it is pressed.
 */
package com.galdefen.oral.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.galdefen.business.course.recommend.TagLinearLayout
import com.galdefen.oral.R

class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image: QMUIRadiusImageView2 = itemView.findViewById(R.id.image)
    val icon: ImageView = itemView.findViewById(R.id.icon)
    val title: TextView = itemView.findViewById(R.id.title)
    val date: TextView = itemView.findViewById(R.id.date)
    val count: TextView = itemView.findViewById(R.id.count)
    var tags: TagLinearLayout = itemView.findViewById(R.id.tag_layout)

    init {
        image.setChangeAlphaWhenPress(true)
    }
}
