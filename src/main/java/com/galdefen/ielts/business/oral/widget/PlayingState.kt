/*
 * A record layout state shown while a recording plays back. The main button stops playback, and
 * the side buttons still discard or save the file.
 */
package com.galdefen.ielts.business.oral.widget

import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.galdefen.ielts.business.oral.R

class PlayingState(
    private val layout: RecordLayout,
    override var context: RecordContext
) : RecordLayoutState {
    /**
     * Leaves the side button groups alone, so they keep whatever icons and visibility the previous
     * state set.
     */
    override fun changeView(recordTime: Int) {
        layout.findViewById<AppCompatImageView>(R.id.recordBtn).setImageResource(R.drawable.oral_icon_stop_play)
        layout.findViewById<AppCompatTextView>(R.id.recordTips).text = "点击停止播放"
        layout.findViewById<AppCompatTextView>(R.id.recordTips).setTextColor(Color.parseColor("#7F7F7F"))
        layout.findViewById<AppCompatTextView>(R.id.countdownTimer).setTextColor(Color.parseColor("#7F7F7F"))
        layout.findViewById<AppCompatTextView>(R.id.countdownTimer).text = (StringBuilder().apply {
            if (recordTime <= 9) {
                append('0')
            }
            append(recordTime)
            append('″')
        }.toString())
    }

    override fun action() {
        // Only stops playback; this state does not switch the context to another state itself.
        context.stopPlay()
    }

    override fun onLeftButtonClick() {
        context.dropFile()
    }

    override fun onRightButtonClick() {
        context.saveFile()
    }
}
