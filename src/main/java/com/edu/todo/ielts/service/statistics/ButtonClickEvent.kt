/*
 * Binds a page title once and sends one event per track call, with the title and the button name
 * as properties, through DataStatistics.
 */
package com.edu.todo.ielts.service.statistics

import com.google.gson.JsonObject

/** A click on a named button of the page [pageTitle]: the "AppButtonClick" event. */
class ButtonClickEvent(private val pageTitle: String) {

    fun track(buttonName: String) {
        DataStatistics.getInstance().track("AppButtonClick", JsonObject().apply {
            addProperty("page_title", pageTitle)
            addProperty("button_name", buttonName)
        })
    }
}
