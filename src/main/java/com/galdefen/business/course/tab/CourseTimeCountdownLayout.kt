/*
 * Shows a course's sign-up deadline, either as a fixed date or, inside the reminder window, as a
 * live day, hour, minute and second countdown. init picks the mode from a server-corrected clock.
 * A TimeCountdownHandler then sends each tick to updateLayout and finishes through onStop. Callers
 * learn that sign-up has closed through onStopListener.
 */
package com.galdefen.business.course.tab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.galdefen.business.course.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

class CourseTimeCountdownLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : LinearLayout(context, attr, def) {

    /**
     * The Timber tag for this view's logs.
     */
    val TAG = "课程列表"

    private var countdownManager: TimeCountdownHandler? = null

    /**
     * The deadline is kept here so any later hideCountdownTime(true) can format it as text.
     */
    private var endTimeMillis: Long = 0

    /**
     * Called when the deadline has already passed at init time, or when a running countdown stops.
     * It is not called when the deadline is still outside the window.
     */
    var onStopListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.ce_layout_course_time_countdown, this, true)
    }

    /**
     * All times are epoch millis; requestMillis is the local clock reading paired with
     * serverCurrentTime.
     */
    fun init(requestMillis: Long, serverCurrentTime: Long, signUpEndTime: Long, signUpDuration: Long) {
        // 倒计时 时分秒
        endTimeMillis = signUpEndTime
        // Stops the handler from an earlier init on this view, as when a list row is bound again,
        // before a new mode is chosen.
        countdownManager?.stop()
        // A zero deadline or duration shows the fixed deadline text with no countdown.
        if (signUpDuration == 0L || signUpEndTime == 0L) {
            hideCountdownTime(true)
            return
        }
        hideCountdownTime(false)
        //服务器当前时间
        val currentTime = serverCurrentTime + (System.currentTimeMillis() - requestMillis)

        // Example: server time 1,000,000 from a request made at local 5,000 and read at local
        // 8,000 gives a current time of 1,003,000, so a deadline of 1,063,000 leaves 60,000.
        val endMills = signUpEndTime - currentTime

        // Deadline already passed.
        if (endMills < 0L) {
            Timber.tag(TAG).d("课程已结束。")
            hideCountdownTime(true)
            onStopListener?.invoke()
            return
        }

        // The countdown appears only within the last signUpDuration before the deadline, e.g. a
        // 24h window with 30h left gives diff -6h and shows the date instead.
        val diff = signUpDuration - endMills
        if (diff < 0) {
            Timber.tag(TAG).d("未到提醒时间。")
            hideCountdownTime(true)
            return
        }

        // The handler counts down from the remaining millis, not from the absolute deadline.
        countdownManager = TimeCountdownHandler(endMills)
        countdownManager?.countdown(object : CountdownEvents {
            override fun onCountdown(entity: TimeCountdownEntity) {
                updateLayout(entity)
            }

            // Switches back to the deadline text before notifying the listener.
            override fun onStop() {
                stopCountdownHandler()
                onStopListener?.invoke()
            }
        })

    }

    /**
     * Looks up its views on every call; true shows the deadline date and false shows the digit
     * group.
     */
    private fun hideCountdownTime(hide: Boolean) {
        val countdownTime = findViewById<LinearLayout>(R.id.countdownTime)
        val signupEndTime = findViewById<AppCompatTextView>(R.id.signupEndTime)
        val hintText = findViewById<AppCompatTextView>(R.id.hintText)
        countdownTime.visibility = if (hide) View.GONE else View.VISIBLE
        signupEndTime.visibility = if (hide) View.VISIBLE else View.GONE

        // Hidden means the absolute deadline is shown in place of the countdown digits.
        if (hide) {
            hintText.text = "报名截止  "
            signupEndTime.text = millisToDateTime()
        } else {
            hintText.text = "报名仅剩  "
        }
    }

    private fun millisToDateTime(): String {
        val dateFormat = SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())
        return dateFormat.format(Date(endTimeMillis))
    }

    /**
     * This is public and can be called from outside as well as from onStop; both paths leave the
     * deadline text showing.
     */
    fun stopCountdownHandler() {
        countdownManager?.stop()
        hideCountdownTime(true)
    }

    /**
     * Writes each unit into its own view, and a day count above 99 keeps all its digits.
     */
    fun updateLayout(entity: TimeCountdownEntity) {

        findViewById<TextView>(R.id.day).text = formatNumbers(entity.day)
        findViewById<TextView>(R.id.hour).text = formatNumbers(entity.hour)
        findViewById<TextView>(R.id.minute).text = formatNumbers(entity.minute)
        findViewById<TextView>(R.id.second).text = formatNumbers(entity.second)

    }

    /**
     * Pads to two digits, e.g. 5 becomes "05".
     */
    private fun formatNumbers(num: Int): String {
        return if (num <= 9) {
            "0$num"
        } else
            num.toString()
    }
}
