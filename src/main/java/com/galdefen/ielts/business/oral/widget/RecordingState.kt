/*
 * Implements the recording phase of the RecordLayout states: changeView swaps the main button to
 * its stop icon, turns the tip and countdown grey and hides both side button groups, and
 * updateRecordTime rewrites the countdown label on each call. Pressing the main button hands
 * straight to the context's stopRecord. Every view is looked up by id on each call, so nothing is
 * cached between state switches.
 */
package com.galdefen.ielts.business.oral.widget

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.galdefen.ielts.business.oral.R

class RecordingState(private val layout: RecordLayout,override var context: RecordContext) :RecordLayoutState {

    override fun changeView(recordTime: Int){
        layout.findViewById<AppCompatImageView>(R.id.recordBtn).setImageResource(R.drawable.oral_icon_stop_record)

        layout.findViewById<AppCompatTextView>(R.id.recordTips).text = "点击停止录音"
        layout.findViewById<AppCompatTextView>(R.id.recordTips).setTextColor(Color.parseColor("#7F7F7F"))

        layout.findViewById<AppCompatTextView>(R.id.countdownTimer).setTextColor(Color.parseColor("#7F7F7F"))

        val leftButtonGroup: Group = layout.findViewById(R.id.leftButtonGroup)
        leftButtonGroup.visibility = View.GONE
        val rightButtonGroup: Group = layout.findViewById(R.id.rightButtonGroup)
        rightButtonGroup.visibility = View.GONE

    }

    override fun updateRecordTime(recordTime: Int) {
        // Single digits get a leading zero, so 7 shows as 07″ while 12 stays 12″.
        layout.findViewById<AppCompatTextView>(R.id.countdownTimer).text = (if(recordTime<=9) "0" else "") + "$recordTime″"
    }
    override fun action() {
        context.stopRecord()
    }

}
