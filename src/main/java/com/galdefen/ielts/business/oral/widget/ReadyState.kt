/*
 * A record layout state shown before recording. The main button switches the context to recording
 * and starts it, and the side buttons move to the previous or next question. The two visibility
 * properties only choose between normal and disabled icons for those buttons. changeView still
 * shows both groups and resets the timer to 00″.
 */
package com.galdefen.ielts.business.oral.widget

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.galdefen.ielts.business.oral.R

class ReadyState (
    private val layout: RecordLayout,
    override var context: RecordContext
) : RecordLayoutState {
    override fun changeView(recordTime: Int) {
        layout.findViewById<AppCompatImageView>(R.id.recordBtn).setImageResource(R.drawable.oral_icon_start_record)
        layout.findViewById<AppCompatTextView>(R.id.recordTips).text = "点击开始录音"
        layout.findViewById<AppCompatTextView>(R.id.recordTips).setTextColor(Color.parseColor("#7F7F7F"))
        layout.findViewById<AppCompatTextView>(R.id.countdownTimer).setTextColor(Color.parseColor("#7F7F7F"))
        // Icons come from the visibility properties, so a button marked not visible earlier still
        // shows its disabled icon after the view is refreshed.
        setLeftButtonState()
        layout.findViewById<AppCompatTextView>(R.id.leftButtonDescription).text = "上一题"
        setRightButtonState()
        layout.findViewById<AppCompatTextView>(R.id.rightButtonDescription).text = "下一题"
        layout.findViewById<Group>(R.id.leftButtonGroup).visibility = View.VISIBLE
        layout.findViewById<Group>(R.id.rightButtonGroup).visibility = View.VISIBLE
        layout.findViewById<AppCompatTextView>(R.id.countdownTimer).text = "00″"
    }

    override fun action() {
        context.changeRecordState(context.recordingState)
        context.startRecord()
    }

    override fun onLeftButtonClick() {
        context.prevOnClick()
    }

    override fun onRightButtonClick() {
        context.nextOnClick()
    }



    /**
     * Any value other than View.VISIBLE selects the disabled icon, and the setter applies it at
     * once through setLeftButtonState.
     */
    var leftButtonGroupVisibility = View.VISIBLE
        set(value) {
            field = value
            setLeftButtonState()
        }
    /**
     * Works like leftButtonGroupVisibility, but for the next-question button.
     */
    var rightButtonGroupVisibility = View.VISIBLE
        set(value) {
            field = value
            setRightButtonState()
        }

    private fun setLeftButtonState(){
        if(leftButtonGroupVisibility == View.VISIBLE){
            layout.findViewById<AppCompatImageView>(R.id.leftButton).setImageResource(R.drawable.oral_icon_prev_question_normal)

        }else{
            layout.findViewById<AppCompatImageView>(R.id.leftButton).setImageResource(R.drawable.oral_icon_prev_question_disable)
        }
    }

    private fun setRightButtonState(){
        if(rightButtonGroupVisibility == View.VISIBLE){
            layout.findViewById<AppCompatImageView>(R.id.rightButton).setImageResource(R.drawable.oral_icon_next_question_normal)
        }else{
            layout.findViewById<AppCompatImageView>(R.id.rightButton).setImageResource(R.drawable.oral_icon_next_question_disable)
        }
    }
}
