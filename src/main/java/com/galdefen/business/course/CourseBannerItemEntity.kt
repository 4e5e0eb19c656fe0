/*
 * Describes one course banner: its parameters, string fields and the course id it belongs to.
 */
package com.galdefen.business.course

data class CourseBannerItemEntity (
    val param: CourseBannerParams,
    val hurl: String,
    val picbk: String,
    val name: String,
    val type: String,
    val courseId: String,
)
