/*
 * Shows a fixed list of image references as full-width rows, one image per row, loading each
 * through Glide.
 */
package com.galdefen.business.course.intro

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galdefen.android.framework.util.ImageUrlUtil

internal class ImageListAdapter(private val imageList: List<String>) :
    RecyclerView.Adapter<ImageListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageListViewHolder {
        // Rows are plain ImageViews built in code, and their height wraps so each row can take its
        // image's height.
        val view = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return ImageListViewHolder(view)
    }

    override fun getItemCount(): Int = imageList.size

    override fun onBindViewHolder(holder: ImageListViewHolder, position: Int) {
        val url = ImageUrlUtil.getUrl(imageList[position])
        // Loading into the holder's own target lets its resize step run, and it replaces any
        // earlier request on that target when the row is rebound.
        Glide.with(holder.imageView).load(url).into(holder.imageTarget)
    }
}
