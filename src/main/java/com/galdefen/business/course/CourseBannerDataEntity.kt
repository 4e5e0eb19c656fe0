/*
 * Pairs a total count with a list of course banner items; nothing here ties total to the list
 * size.
 */
package com.galdefen.business.course

data class CourseBannerDataEntity (
    val total: Int,
    val items: List<CourseBannerItemEntity>
)
