package com.galdefen.business.course.tab

/**
 * Time left, split into units.
 */
data class TimeCountdownEntity(val second: Int, val minute: Int, val hour: Int, val day: Int)
