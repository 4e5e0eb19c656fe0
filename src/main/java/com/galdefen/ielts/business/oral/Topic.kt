/*
 * Holds one topic's summary fields and implements Parcelable so a Topic can be written to and
 * rebuilt from a Parcel.
 */
package com.galdefen.ielts.business.oral

import android.os.Parcel
import android.os.Parcelable

data class Topic(
    val code: String,
    val newTag: Int,
    val showDesc: String,
    val studyCount: Int,
    val title: String,
    val totalCount: Int
) : Parcelable {
    /**
     * Reads the fields in the exact order that writeToParcel writes them; a null string is read
     * back as empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt()
    ) {
    }

    /**
     * Any change to the field order here must be mirrored in the Parcel constructor, or the values
     * are read into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeInt(newTag)
        parcel.writeString(showDesc)
        parcel.writeInt(studyCount)
        parcel.writeString(title)
        parcel.writeInt(totalCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Topic> {
        override fun createFromParcel(parcel: Parcel): Topic {
            return Topic(parcel)
        }

        override fun newArray(size: Int): Array<Topic?> {
            return arrayOfNulls(size)
        }
    }
}
