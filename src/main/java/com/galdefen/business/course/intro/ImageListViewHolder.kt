/*
 * Holds one image row and a Glide target that, after setting a drawable, queues a step to fit the
 * row to it.
 */
package com.galdefen.business.course.intro

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.DrawableImageViewTarget

internal class ImageListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Throws ClassCastException if the row is not an ImageView. The adapter always builds one.
     */
    val imageView = itemView as ImageView
    val imageTarget: DrawableImageViewTarget = ImageTarget(this, imageView)
}

internal class ImageTarget(val holder: ImageListViewHolder, view: ImageView) : DrawableImageViewTarget(view) {
    override fun setResource(resource: Drawable?) {
        // A null resource, as when the request is cleared, leaves nothing to resize, so no step is
        // posted.
        super.setResource(resource)
        // Resize once the view has been laid out and its width is known
        resource?.let { drawable ->
            holder.imageView.post(LambdaRunnable(FitHeightToDrawable(drawable, this)))
        }
    }
}
