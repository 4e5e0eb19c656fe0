/*
 * Seconds stage and entry point of the countdown chain: each call lowers the seconds and borrows a
 * minute when they pass zero.
 */
package com.galdefen.business.course.tab

class SecondCountdownHandler(entity: TimeCountdownEntity) : TimeCounterHandler(entity) {
    override fun generateEntity(): TimeCountdownEntity {
        return TimeCountdownEntity(showNum, entity.minute, entity.hour, entity.day)
    }

    override fun initShowNum() {
        showNum = entity.second
    }

    override fun updateShowNum(currentNum: Int) {
        // At -1, with nothing left above, the seconds stay at 0, so the countdown holds at zero
        // instead of wrapping.
        if (currentNum == -1) showNum = if (entity.minute == 0 && entity.hour == 0 && entity.day == 0) 0 else 59
    }

    override fun shouldPassRequestToNext(currentNum: Int): Boolean {
        return currentNum % 60 == -1 && !(entity.minute == 0 && entity.hour == 0 && entity.day == 0)
    }
}
