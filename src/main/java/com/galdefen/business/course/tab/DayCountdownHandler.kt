/*
 * Day handler built on TimeCounterHandler. It shows the entity's day count and always declines to
 * pass a request to the next handler.
 */
package com.galdefen.business.course.tab

class DayCountdownHandler(entity: TimeCountdownEntity) : TimeCounterHandler(entity) {

    override fun generateEntity(): TimeCountdownEntity {
        return TimeCountdownEntity(59, 59, 23, showNum)
    }

    override fun initShowNum() {
        showNum = entity.day
    }

    override fun updateShowNum(currentNum: Int) {
        // Reaching -1 clamps the shown day to 0.
        if (currentNum == -1) {
            showNum = 0
        }
    }

    override fun shouldPassRequestToNext(currentNum: Int): Boolean {
        return false
    }
}
