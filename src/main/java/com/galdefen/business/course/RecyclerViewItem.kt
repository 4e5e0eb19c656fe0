/*
 * List rows declare their view type as a mutable ItemType, and each ItemType carries a course tab
 * type.
 */
package com.galdefen.business.course

/**
 * A row of the course list: a category header or a course. itemType decides the row's view type.
 */
interface RecyclerViewItem {
    var itemType: ItemType

    /**
     * courseType is the course tab type a kind of row belongs to; TYPE_HEADER belongs to none.
     */
    enum class ItemType(private val courseType: Int) {
        TYPE_HEADER(-1),
        TYPE_ITEM(0);

        fun getCourseType(): Int = courseType
    }
}
