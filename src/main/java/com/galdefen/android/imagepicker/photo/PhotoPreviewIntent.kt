/*
 * Builds the launch intent for PhotoPreviewActivity. Call both setters before starting it, because
 * they store the start position and the Parcelable image list as extras.
 */
package com.galdefen.android.imagepicker.photo

import android.content.Context
import android.content.Intent

/** Opens [PhotoPreviewActivity] on the given images, showing the one at the current item first. */
class PhotoPreviewIntent(context: Context) : Intent(context, PhotoPreviewActivity::class.java) {

    fun setCurrentItem(position: Int) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, position)
    }

    fun setPhotoPaths(images: ArrayList<Image>) {
        putParcelableArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, images)
    }
}
