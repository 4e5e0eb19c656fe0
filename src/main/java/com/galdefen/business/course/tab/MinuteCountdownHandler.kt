/*
 * Minute stage of the countdown chain: tracks the minute value, borrows from the hour stage once
 * it passes zero, and reports seconds reset to 59.
 */
package com.galdefen.business.course.tab

class MinuteCountdownHandler(entity: TimeCountdownEntity) : TimeCounterHandler(entity) {
    override fun generateEntity(): TimeCountdownEntity {
        return TimeCountdownEntity(59, showNum, entity.hour, entity.day)
    }

    override fun initShowNum() {
        showNum = entity.minute
    }

    override fun updateShowNum(currentNum: Int) {
        if (currentNum == -1) {
            // Holds at 0 when no hours or days remain; otherwise it wraps to 59.
            showNum = if (entity.hour == 0 && entity.day == 0) 0 else 59
        }
    }

    override fun shouldPassRequestToNext(currentNum: Int): Boolean {
        return currentNum %60 == -1 && !(entity.hour == 0 && entity.day == 0)
    }
}
