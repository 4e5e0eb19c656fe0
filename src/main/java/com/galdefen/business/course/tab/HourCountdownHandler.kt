/*
 * Hour handler built on TimeCounterHandler. It shows the entity's hour, wraps past zero and passes
 * a request on only while days remain.
 */
package com.galdefen.business.course.tab

class HourCountdownHandler(entity: TimeCountdownEntity) : TimeCounterHandler(entity) {

    override fun generateEntity(): TimeCountdownEntity {
        return TimeCountdownEntity(59, 59, showNum, entity.day)
    }

    override fun initShowNum() {
        showNum = entity.hour
    }

    override fun updateShowNum(currentNum: Int) {
        if (currentNum == -1) {
            // At -1 the hour wraps to 23, or stays at 0 when both the hour and the day in the
            // entity are already 0.
            showNum = if (entity.hour == 0 && entity.day == 0) 0 else 23
        }
    }

    override fun shouldPassRequestToNext(currentNum: Int): Boolean {
        // Kotlin's % keeps the sign of the dividend, so currentNum -1 gives -1 and, with day 2,
        // returns true; currentNum 23 gives 23 and returns false.
        return currentNum % 24 == -1 && entity.day != 0
    }
}
