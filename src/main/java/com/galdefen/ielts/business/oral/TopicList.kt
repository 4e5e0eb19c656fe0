/*
 * Wraps a possibly null list of Topic with a period description and a total, and makes the whole
 * object Parcelable.
 */
package com.galdefen.ielts.business.oral

import android.os.Parcel
import android.os.Parcelable

data class TopicList(
    val topicList: List<Topic>?,
    val periodDesc: String,
    val total: Int = 0
) : Parcelable {
    /**
     * createTypedArrayList uses Topic's CREATOR to match writeTypedList below, so a null topic
     * list reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Topic),
        parcel.readString() ?: "",
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(topicList)
        parcel.writeString(periodDesc)
        parcel.writeInt(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicList> {
        override fun createFromParcel(parcel: Parcel): TopicList {
            return TopicList(parcel)
        }

        override fun newArray(size: Int): Array<TopicList?> {
            return arrayOfNulls(size)
        }
    }
}
