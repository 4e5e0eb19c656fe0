/*
 * A record layout state for a finished recording that has not been played. It shows the play icon,
 * the recorded length and both side buttons, which discard or save the file. Tapping the main
 * button switches the context to its playing state and then starts playback.
 */
package com.galdefen.ielts.business.oral.widget

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.galdefen.ielts.business.oral.R

class PlayReadyState(
    private val layout: RecordLayout,
    override var context: RecordContext
) : RecordLayoutState {
    override fun changeView(recordTime: Int) {
        layout.findViewById<AppCompatImageView>(R.id.recordBtn).setImageResource(R.drawable.oral_icon_play)
        layout.findViewById<AppCompatTextView>(R.id.recordTips).text = "点击播放录音"
        layout.findViewById<AppCompatTextView>(R.id.recordTips).setTextColor(Color.parseColor("#7F7F7F"))
        layout.findViewById<AppCompatTextView>(R.id.countdownTimer).setTextColor(Color.parseColor("#7F7F7F"))
        // Pads to two digits and appends a double prime, so 7 becomes 07″ and 42 stays 42″.
        layout.findViewById<AppCompatTextView>(R.id.countdownTimer).text = (StringBuilder().apply {
            if (recordTime <= 9) {
                append('0')
            }
            append(recordTime)
            append('″')
        }.toString())
        // Reuses the side buttons: both are shown, and their icons and labels are rewritten for
        // discarding and uploading.
        layout.findViewById<Group>(R.id.leftButtonGroup).visibility = View.VISIBLE
        layout.findViewById<Group>(R.id.rightButtonGroup).visibility = View.VISIBLE
        layout.findViewById<AppCompatImageView>(R.id.leftButton).setImageResource(R.drawable.oral_icon_drop_file)
        layout.findViewById<AppCompatTextView>(R.id.leftButtonDescription).text = "放弃回答"
        layout.findViewById<AppCompatImageView>(R.id.rightButton).setImageResource(R.drawable.oral_icon_upload_record_file)
        layout.findViewById<AppCompatTextView>(R.id.rightButtonDescription).text = "保存上传"
    }

    override fun action() {
        // Switches state before calling startPlay, the same order that ReadyState.action uses for
        // recording.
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
