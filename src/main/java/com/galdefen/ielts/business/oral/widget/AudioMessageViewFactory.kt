/*
 * Builds AudioMessageView instances for four uses that differ only in text and wave color,
 * background drawable and the label tracked when playback starts. Each builder creates the view,
 * colors it, assigns the entity when one is given, sets the background and attaches a tracking
 * listener. None assigns a player, so taps play nothing until a caller sets one.
 */
package com.galdefen.ielts.business.oral.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import com.edu.todo.ielts.service.statistics.ButtonClickEvent
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.media.AudioEntity

object AudioMessageViewFactory {
    /**
     * One shared ButtonClickEvent for the oral practice page; every builder's listener reports
     * through it with its own label.
     */
    private val buttonClickEvent = ButtonClickEvent("口语机经练习页面")

    /**
     * 我的音频
     */
    fun createSelfAudioView(context: Context, entity: AudioEntity? = null): AudioMessageView {
        val audioMessageView = AudioMessageView(context)
        audioMessageView.run {
            setColor(Color.parseColor("#BA7E03"))
            // A null entity keeps the view's default entity, so it shows 0″ at minimum width.
            if (entity != null) {
                audioEntity = entity
            }
            setBackgroundResource(R.drawable.bg_audio_message_self)
            // The event is tracked only when a tap starts playback, not when it stops it.
            onclickEventListener = object : AudioMessageView.OnClickEventListener {
                override fun onPlayClick(view: View) {
                    buttonClickEvent.track("自己的音频播放")
                }
            }
        }
        return audioMessageView
    }

    /**
     * 考官音频
     */
    fun createQuestionAudioView(context: Context, entity: AudioEntity? = null): AudioMessageView {
        val audioMessageView = AudioMessageView(context)
        audioMessageView.run {
            // White is used by the other three builders as well; only the self view uses the amber
            // color.
            setColor(Color.WHITE)
            if (entity != null) {
                audioEntity = entity
            }
            setBackgroundResource(R.drawable.bg_audio_message_question)
            onclickEventListener = object : AudioMessageView.OnClickEventListener {
                override fun onPlayClick(view: View) {
                    buttonClickEvent.track("考官音频播放")
                }
            }
        }
        return audioMessageView
    }

    /**
     * 大家都在练音频
     */
    fun createOtherAudioView(context: Context, entity: AudioEntity? = null): AudioMessageView {
        val audioMessageView = AudioMessageView(context)
        audioMessageView.run {
            setColor(Color.WHITE)
            if (entity != null) {
                audioEntity = entity
            }
            setBackgroundResource(R.drawable.bg_audio_message_other)
            onclickEventListener = object : AudioMessageView.OnClickEventListener {
                override fun onPlayClick(view: View) {
                    buttonClickEvent.track("大家都在练音频播放")
                }
            }
        }
        return audioMessageView
    }

    /**
     * 范文音频
     */
    fun createExampleAudioView(context: Context, entity: AudioEntity? = null): AudioMessageView {
        val audioMessageView = AudioMessageView(context)
        audioMessageView.run {
            setColor(Color.WHITE)
            if (entity != null) {
                audioEntity = entity
            }
            setBackgroundResource(R.drawable.bg_audio_message_example)
            onclickEventListener = object : AudioMessageView.OnClickEventListener {
                override fun onPlayClick(view: View) {
                    buttonClickEvent.track("范文音频播放")
                }

            }
        }
        return audioMessageView
    }
}
