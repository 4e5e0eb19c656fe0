package com.galdefen.oral.user

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Process-wide resend countdown, so it keeps running while the code screen is closed and opened
 * again. 0 means a code may be requested.
 */
object VerifyCodeTimer {
    private const val SECONDS = 60
    private val handler = Handler(Looper.getMainLooper())
    private val secondsLeft = MutableLiveData(0)
    val secondsLeftLiveData: LiveData<Int> = secondsLeft

    private val tick = object : Runnable {
        override fun run() {
            val left = (secondsLeft.value ?: 0) - 1
            secondsLeft.value = left
            if (left > 0) handler.postDelayed(this, 1000)
        }
    }

    /**
     * Starts (or restarts) the countdown from 60 seconds, one step a second on the main thread.
     */
    fun start() {
        handler.removeCallbacks(tick)
        secondsLeft.value = SECONDS
        handler.postDelayed(tick, 1000)
    }
}
