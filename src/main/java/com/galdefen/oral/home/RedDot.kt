/*
 * Holds a book count plus the in-progress course count and flag.
 */
package com.galdefen.oral.home

data class RedDot(
    val bookSize: Int,
    /**
     * 学习中的课程数量
     */
    val myCoursIngSize: Int,
    /**
     * 是否有学习中的课程
     */
    val myCoursIng: Boolean,
)
