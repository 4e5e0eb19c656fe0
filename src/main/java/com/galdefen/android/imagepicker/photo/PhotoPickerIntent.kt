package com.galdefen.android.imagepicker.photo

import android.content.Context
import android.content.Intent

/** Opens [PhotoPickerActivity] with the picker's settings as extras. */
class PhotoPickerIntent(context: Context) : Intent(context, PhotoPickerActivity::class.java) {

    fun setSelectModel(model: SelectModel) {
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODEL, model)
    }

    fun setShowCamera(showCamera: Boolean) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera)
    }

    fun setMaxTotal(total: Int) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_TOTAL, total)
    }

    /** The images already chosen; the picker starts with them selected. */
    fun setSelectedPaths(images: ArrayList<Image>) {
        putParcelableArrayListExtra(PhotoPickerActivity.EXTRA_SELECTED, images)
    }
}
