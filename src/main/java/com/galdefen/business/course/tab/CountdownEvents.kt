/*
 * A callback contract: one method takes countdown ticks that carry a TimeCountdownEntity, and the
 * other handles stop.
 */
package com.galdefen.business.course.tab

interface CountdownEvents {
    fun onCountdown(entity: TimeCountdownEntity)
    fun onStop()
}
