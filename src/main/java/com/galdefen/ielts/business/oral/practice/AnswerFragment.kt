/*
 * Shows the reference answer for the current question in a bottom sheet. The text, highlight and
 * audio sections are filled from TopicActivityViewModel's questionDetailLiveData, and audio plays
 * through the activity-wide player in AudioPlayerHolder. The fragment does not remove itself:
 * hiding the sheet, tapping outside it or pressing back each invoke onDismissListener, which
 * leaves closing to the owner.
 */
package com.galdefen.ielts.business.oral.practice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.activity.OnBackPressedCallback
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.media.AudioEntity
import com.galdefen.ielts.business.oral.widget.AudioMessageView
import com.galdefen.ielts.business.oral.widget.AudioMessageViewFactory


private const val QUESTION_DETAIL = "question_detail"

class AnswerFragment : Fragment() {

    private lateinit var audioPlayerHolder: AudioPlayerHolder
    /**
     * When null, dismiss gestures do nothing, and the fragment stays attached even after its sheet
     * is hidden.
     */
    var onDismissListener: ((AnswerFragment) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.oral_answer_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every fragment in that activity gets the same player
        // instance.
        audioPlayerHolder = ViewModelProvider(requireActivity()).get(AudioPlayerHolder::class.java)
        val bottomSheetBehavior = BottomSheetBehavior.from<View>(content_container)
        // The sheet must be hideable for a downward drag to reach STATE_HIDDEN, which is the only
        // state the callback below treats as a dismissal.
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    onDismissListener?.invoke(this@AnswerFragment)
                }
            }
        })
        // Swallow clicks on the sheet so they don't reach the dismissing background
        content_container.setOnClickListener {
        }
        view.setOnClickListener {
            onDismissListener?.invoke(this)
        }

        val playerContainer = view.findViewById<FrameLayout>(R.id.player_view_container)
        val audioMessageView = AudioMessageViewFactory.createExampleAudioView(view.context, null) // 加载示范音频
        audioMessageView.player = audioPlayerHolder.audioPlayer
        playerContainer.addView(audioMessageView)
        // Registered with this fragment as its lifecycle owner, so back presses are intercepted
        // only while the fragment is at least started, and the callback is dropped when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onDismissListener?.invoke(this@AnswerFragment)
            }
        })

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val viewModel = ViewModelProvider(requireActivity()).get(TopicActivityViewModel::class.java)
        viewModel.questionDetailLiveData.observe(this, Observer { question ->
            question?.let {
                val referAnswer = question.referAnswer
                // Example: an audio url with no audioText gives hasAudioAnswer true and hasAnswer
                // false, so the audio section and the placeholder show oral_no_answer_text, and
                // highlights hide. With neither, only the placeholder shows, using
                // oral_ref_answer_empty.
                val hasAudioAnswer = !referAnswer?.audio?.url.isNullOrEmpty()
                val hasAnswer = !referAnswer?.audioText.isNullOrEmpty()
                audio_view_container.visibility = if (hasAudioAnswer) View.VISIBLE else View.GONE
                light_dot_container.visibility = if (!referAnswer?.lightspot.isNullOrEmpty() && hasAnswer) View.VISIBLE else View.GONE
                empty_place_holder.visibility = if (hasAnswer) View.GONE else View.VISIBLE
                empty_place_holder.setImageResource(if (hasAudioAnswer) R.drawable.oral_no_answer_text else R.drawable.oral_ref_answer_empty)
                referAnswer?.audio?.let { audio ->
                    val playerContainer = requireView().findViewById<FrameLayout>(R.id.player_view_container)
                    // Relies on the AudioMessageView added in onViewCreated still being the
                    // container's first child; any other view placed before it would make this
                    // cast fail.
                    val audioMessageView = playerContainer[0] as AudioMessageView
                    audioMessageView.audioEntity = AudioEntity(audio.url, question.code, audio.duration) // 加载答案音频
                }
                referAnswer?.let {
                    // Null fields are passed as empty strings, which clears the text. When
                    // referAnswer itself is null, both views keep their previous content.
                    answer_detail.setHtmlContent(referAnswer.audioText ?: "")
                    light_dot.setHtmlContent(referAnswer.lightspot ?: "")
                }
            }
        })
    }

}

/**
 * Each of these properties calls findViewById on every access and, through requireView, throws if
 * used while the fragment has no view.
 */
private val AnswerFragment.content_container: View get() = requireView().findViewById(R.id.content_container)
private val AnswerFragment.audio_view_container: View get() = requireView().findViewById(R.id.audio_view_container)
private val AnswerFragment.light_dot_container: View get() = requireView().findViewById(R.id.light_dot_container)
private val AnswerFragment.empty_place_holder: android.widget.ImageView get() = requireView().findViewById(R.id.empty_place_holder)
private val AnswerFragment.answer_detail: com.edu.todo.ielts.framework.views.RichTextView get() = requireView().findViewById(R.id.answer_detail)
private val AnswerFragment.light_dot: com.edu.todo.ielts.framework.views.RichTextView get() = requireView().findViewById(R.id.light_dot)
