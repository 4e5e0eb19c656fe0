/*
 * Base of the countdown chain: each subclass keeps one time unit in showNum and decides when a
 * decrement must borrow from the next handler, which returns the whole updated entity.
 */
package com.galdefen.business.course.tab

abstract class TimeCounterHandler(open var entity: TimeCountdownEntity) {
    open var showNum: Int = 0
    private var nextHandler: TimeCounterHandler? = null

    init {
        initShowNum()
    }

    fun countdown(): TimeCountdownEntity {
        if (shouldPassRequestToNext(--showNum)) {
            // Borrowing replaces this stage's entity with the next stage's result and reloads
            // showNum from it. A next handler must be set here, or the !! throws.
            entity = nextHandler?.countdown()!!
            initShowNum()
            return entity
        }
        updateShowNum(showNum)
        return generateEntity()
    }

    fun setNextHandler(handler: TimeCounterHandler?) {
        nextHandler = handler
    }

    abstract fun generateEntity(): TimeCountdownEntity
    abstract fun initShowNum()
    abstract fun shouldPassRequestToNext(currentNum: Int): Boolean
    abstract fun updateShowNum(currentNum: Int)
}
