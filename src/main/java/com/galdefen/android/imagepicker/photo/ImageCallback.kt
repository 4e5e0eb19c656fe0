/*
 * One-method receiver used by the onResult helpers of both the picker and the preview.
 */
package com.galdefen.android.imagepicker.photo

/** Receives the images a picker or preview screen hands back. */
interface ImageCallback {
    fun onImageSelected(images: List<Image>)
}
