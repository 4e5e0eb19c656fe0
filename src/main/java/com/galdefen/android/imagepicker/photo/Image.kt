/*
 * Parcelable wrapper around one content URI, so an image can travel in intent extras and saved
 * state. Data-class equality on contentUri is what the selection lists use for remove and indexOf.
 */
package com.galdefen.android.imagepicker.photo

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * One picture from the phone's image store (or taken with the camera), known by its content uri.
 * Two Image objects with the same uri are the same picture.
 */
data class Image(val contentUri: Uri) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(contentUri, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(source: Parcel): Image =
            Image(source.readParcelable<Uri>(Uri::class.java.classLoader)!!)

        override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
    }
}
