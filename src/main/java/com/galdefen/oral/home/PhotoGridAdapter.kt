package com.galdefen.oral.home

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.galdefen.android.imagepicker.photo.Image
import com.galdefen.oral.R

/** Thumbnails of the feedback images; position i shows images[i]. */
class PhotoGridAdapter(private val activity: Activity, private val images: List<Image>) : BaseAdapter() {

    override fun getCount() = images.size

    override fun getItem(position: Int): Image = images[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_feedback_photo_grid, parent, false)
        Glide.with(activity).load(images[position].contentUri).centerCrop()
            .into(view.findViewById<ImageView>(R.id.feedback_grid_image))
        return view
    }
}
