package com.galdefen.business.course

/**
 * Equality and hashing use only category, since itemType sits outside the constructor.
 */
data class CourseItemHeaderEntity(val category: String) : RecyclerViewItem {
    // A header always reports TYPE_HEADER; assigned values are ignored.
    override var itemType: RecyclerViewItem.ItemType
        get() = RecyclerViewItem.ItemType.TYPE_HEADER
        set(value) {}
}
