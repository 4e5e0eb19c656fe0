/*
 * Implements the state shown when the recording time has run out. changeView sets the play icon
 * and colours the tip and countdown with a colour other than the grey the recording and replay
 * states use. It then shows the same discard and upload side buttons as ReplayState. The main,
 * left and right button handlers behave as in ReplayState: the main button plays through the
 * context's playing state, the left button drops the file and the right button saves it.
 */
package com.galdefen.ielts.business.oral.widget

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.galdefen.ielts.business.oral.R

class TimeOutState(private val layout: RecordLayout, override var context: RecordContext): RecordLayoutState {

    override fun changeView(recordTime: Int) {
        layout.findViewById<AppCompatImageView>(R.id.recordBtn).setImageResource(R.drawable.oral_icon_play)
        layout.findViewById<AppCompatTextView>(R.id.recordTips).setTextColor(Color.parseColor("#FF7D62"))
        layout.findViewById<AppCompatTextView>(R.id.countdownTimer).setTextColor(Color.parseColor("#FF7D62"))
        layout.findViewById<AppCompatTextView>(R.id.recordTips).text = "时间到"

        val leftButtonGroup: Group = layout.findViewById(R.id.leftButtonGroup)
        leftButtonGroup.visibility = View.VISIBLE
        val rightButtonGroup: Group = layout.findViewById(R.id.rightButtonGroup)
        rightButtonGroup.visibility = View.VISIBLE

        // Shows the final recorded time, zero-padded like the other states, so 60 stays 60″ and 3
        // shows as 03″.
        layout.findViewById<AppCompatTextView>(R.id.countdownTimer).text = (if(recordTime<=9) "0" else "") + "$recordTime″"

        layout.findViewById<AppCompatImageView>(R.id.leftButton).setImageResource(R.drawable.oral_icon_drop_file)
        layout.findViewById<AppCompatTextView>(R.id.leftButtonDescription).setText("放弃回答")
        layout.findViewById<AppCompatImageView>(R.id.rightButton).setImageResource(R.drawable.oral_icon_upload_record_file)
        layout.findViewById<AppCompatTextView>(R.id.rightButtonDescription).setText("保存上传")

    }

    override fun action() {
        // Switches to the playing state before playback starts.
        context.changeRecordState(context.playingState)
        context.startPlay()
    }
    override fun onLeftButtonClick() {
        context.dropFile()
    }

    override fun onRightButtonClick() {
        context.saveFile()
    }

}
