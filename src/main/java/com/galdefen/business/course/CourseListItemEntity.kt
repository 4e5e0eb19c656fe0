/*
 * Holds one course row as parsed server data plus mutable client fields, and joins the course list
 * as a RecyclerViewItem whose type defaults to an ordinary course row.
 */
package com.galdefen.business.course

/**
 * One course row of a course tab. The server fields come from course/tab/page; index,
 * categoryLastItem, itemType and isTimeout are set on the client.
 * Times are epoch millis; userStatus 0 = not enrolled, 1 = enrolled.
 */
data class CourseListItemEntity(
    val courseId: Int,
    val name: String,
    val picbk: String?,
    val labelUrl: String?,
    val dateRange: String?,
    val isLiving: Boolean,
    val labels: List<String>,
    val showNum: Int,
    val serverCurrentTime: Long?,
    val signUpEndTime: Long?,
    val signUpDuration: Long?,
    val userStatus: Int,
    val discountPrice: String?
) : RecyclerViewItem {
    /**
     * The client fields are declared outside the constructor, so equals, hashCode and copy ignore
     * them.
     */
    var index: Int = 0
    var categoryLastItem: Boolean = false
    var isTimeout: Boolean = false
    override var itemType: RecyclerViewItem.ItemType = RecyclerViewItem.ItemType.TYPE_ITEM
}
