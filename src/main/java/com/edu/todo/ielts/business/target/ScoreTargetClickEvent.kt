/*
 * Sends analytics events through DataStatistics, building a fresh JsonObject of properties for
 * each call. Button clicks carry the page title and button name. Ad clicks carry fixed area and
 * type values plus the ad's name, id and URL.
 */
package com.edu.todo.ielts.business.target

import com.edu.todo.ielts.service.statistics.DataStatistics
import com.google.gson.JsonObject

object ScoreTargetClickEvent {

    fun track(pageTitle: String, btnName: String) {
        DataStatistics.getInstance().track(
            "AppButtonClick",
            JsonObject().apply {
                addProperty("page_title", pageTitle)
                addProperty("button_name", btnName)
            }
        )
    }

    fun trackAdClick(adName: String, adId: String, url: String) {
        DataStatistics.getInstance().track(
            "AppAdClick",
            JsonObject().apply {
                // The area and type are constants, so every ad click sent from here is tagged the
                // same way.
                addProperty("ad_belong_area", "注册推荐")
                addProperty("ad_type", "注册推荐广告")
                addProperty("ad_name", adName)
                addProperty("ad_id", adId)
                addProperty("url", url)
            }
        )
    }
}
