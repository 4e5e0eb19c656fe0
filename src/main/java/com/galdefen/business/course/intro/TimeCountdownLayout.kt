/*
 * Inflates a countdown layout into itself and fills its day, hour, minute and second text views
 * from a TimeCountdownEntity, padding single digits to two.
 */
package com.galdefen.business.course.intro

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.galdefen.business.course.R
import com.galdefen.business.course.tab.TimeCountdownEntity

/**
 * 倒计时
 */
class TimeCountdownLayout @JvmOverloads constructor(
        context: Context, attr: AttributeSet? = null,
        def: Int = 0
) : LinearLayout(context, attr, def) {

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.ce_layout_time_countdown, this, true)
    }

    /**
     * Looks up the four text views on each call rather than caching them, so it only works after
     * init has inflated the layout.
     */
    fun updateLayout(entity: TimeCountdownEntity) = entity.run {

        //day
        findViewById<TextView>(R.id.day).text = formatNumbers(entity.day)
        //hour
        findViewById<TextView>(R.id.hour).text = formatNumbers(entity.hour)
        //minute
        findViewById<TextView>(R.id.minute).text = formatNumbers(entity.minute)

        //second
        findViewById<TextView>(R.id.second).text = formatNumbers(entity.second)
    }


    private fun formatNumbers(num: Int): String {

        // Values up to 9 get a leading zero: 7 becomes "07", while 12 stays "12".
        return if (num <= 9) {
            "0$num"
        } else {
            num.toString()
        }
    }
}
