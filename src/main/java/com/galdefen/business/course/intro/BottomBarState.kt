/*
 * Each implementation supplies one bar layout through its view property.
 */
package com.galdefen.business.course.intro

/**
 * One look of the intro page's bottom bar; view builds the bar for the current data.
 */
interface BottomBarState {
    val view: android.view.View
}
