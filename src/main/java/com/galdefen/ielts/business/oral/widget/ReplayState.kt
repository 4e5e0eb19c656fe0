/*
 * Implements the state shown once a recording can be replayed. changeView sets the replay icon,
 * writes the recorded time once, and reveals both side button groups with discard and upload icons
 * and labels. The main button moves the context into its playing state and starts playback, while
 * the left and right buttons hand off to the context's dropFile and saveFile. The state holds no
 * data of its own, and every view is found by id on each call.
 */
package com.galdefen.ielts.business.oral.widget

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.galdefen.ielts.business.oral.R

class ReplayState(private val layout: RecordLayout,override var context: RecordContext) : RecordLayoutState {
    override fun changeView(recordTime: Int){
        layout.findViewById<AppCompatImageView>(R.id.recordBtn).setImageResource(R.drawable.oral_icon_replay)
        layout.findViewById<AppCompatTextView>(R.id.recordTips).text = "重新播放录音"
        layout.findViewById<AppCompatTextView>(R.id.recordTips).setTextColor(Color.parseColor("#7F7F7F"))
        layout.findViewById<AppCompatTextView>(R.id.countdownTimer).setTextColor(Color.parseColor("#7F7F7F"))
        // The time is written here rather than by updateRecordTime, zero-padded so that 5 shows as
        // 05″.
        layout.findViewById<AppCompatTextView>(R.id.countdownTimer).text = (if(recordTime<=9) "0" else "") + "$recordTime″"
        val leftButtonGroup: Group = layout.findViewById(R.id.leftButtonGroup)
        leftButtonGroup.visibility = View.VISIBLE
        val rightButtonGroup: Group = layout.findViewById(R.id.rightButtonGroup)
        rightButtonGroup.visibility = View.VISIBLE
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
