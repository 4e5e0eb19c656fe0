/*
 * Runs a once-per-second countdown from a total in milliseconds. The total is split into days,
 * hours, minutes and seconds. One handler per unit is chained from seconds to minutes to hours to
 * days, so each tick lowers the seconds and borrows upward. Ticks come from an RxJava interval,
 * are delivered on the Android main thread, and end in onStop or stop().
 */
package com.galdefen.business.course.tab

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

class TimeCountdownHandler(private val countdownMillis: Long) {

    private val entity: TimeCountdownEntity = millisToCountdownEntity(countdownMillis)
    private val secondHandler = SecondCountdownHandler(entity)
    private val minuteHandler = MinuteCountdownHandler(entity)
    private val hourHandler = HourCountdownHandler(entity)
    private val dayHandler = DayCountdownHandler(entity)
    private var disposable: Disposable? = null

    init {
        // A unit can borrow only from the handler set here. The day handler gets no next handler.
        secondHandler.setNextHandler(minuteHandler)
        minuteHandler.setNextHandler(hourHandler)
        hourHandler.setNextHandler(dayHandler)
    }

    fun countdown(countdownEvents: CountdownEvents) {
        disposable = Observable
            .interval(0, 1, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val totalSeconds = countdownMillis / 1000
                // Ticks start at 0 with no delay. For 5000 ms, ticks 0–4 emit updates and tick 5
                // stops.
                if (totalSeconds - it > 0)
                    // The first tick is immediate and already decrements, so a 5000 ms countdown
                    // first reports 4 seconds.
                    countdownEvents.onCountdown(secondHandler.countdown())
                else {
                    countdownEvents.onStop()
                    disposable?.dispose()
                }
            }, {
                Timber.tag("TimeCountdownBar").d("exception:${it.message}")
            })
    }

    private fun millisToCountdownEntity(millis: Long): TimeCountdownEntity {
        // For 90061000 ms this gives 1 day, 1 hour, 1 minute and 1 second. Leftover milliseconds
        // below a whole second are dropped.
        val days = millis / (1000 * 60 * 60 * 24)
        val hours = (millis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
        val minutes = (millis % (1000 * 60 * 60)) / (1000 * 60)
        val seconds = (millis % (1000 * 60)) / 1000
        return TimeCountdownEntity(seconds.toInt(), minutes.toInt(), hours.toInt(), days.toInt())
    }

    fun stop() {
        disposable?.dispose()
    }
}
