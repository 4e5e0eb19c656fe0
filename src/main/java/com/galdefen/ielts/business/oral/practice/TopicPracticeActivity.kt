/*
 * Shows a topic's practice questions one page at a time in a ViewPager, with a recording bar at
 * the bottom that also steps between pages. Callers launch it through start(), which packs the
 * part, topic, starting index and question count into the intent; onCreate reads them back, clamps
 * them, and wires up the pager, the recording bar and the view model's question detail. Every page
 * change runs onPositionChange, which stops playback, updates the title and previous/next buttons,
 * and closes an open reference answer. The showAnswer flag and setShowAnswer keep the answer
 * fragment, the cover and the arrow rotation in step.
 */
package com.galdefen.ielts.business.oral.practice

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.math.MathUtils
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.edu.todo.ielts.service.statistics.ButtonClickEvent
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.widget.OnControlButtonClickListener
import com.galdefen.ielts.business.oral.widget.OnFocusChangedListener
import com.galdefen.ielts.business.oral.widget.RecordLayout

class TopicPracticeActivity : AppCompatActivity() {

    companion object {

        /**
         * Puts the extras under the keys defined at the bottom of the file. If an extra is
         * missing, onCreate falls back to 1 for the part and the count and to 0 for the index.
         */
        fun start(
            context: Context,
            partId: Int,
            partName: String,
            topicId: String,
            defaultIndex: Int,
            totalQuestionCount: Int
        ) {
            context.startActivity(
                Intent(context, TopicPracticeActivity::class.java)
                    .putExtra(PART_ID, partId)
                    .putExtra(PART_NAME, partName)
                    .putExtra(TOPIC_ID, topicId)
                    .putExtra(DEFAULT_INDEX, defaultIndex)
                    .putExtra(TOTAL_QUESTION_COUNT, totalQuestionCount)
            )
        }

    }


    /**
     * Filled from the intent in onCreate; these defaults apply only until then.
     */
    private var partId: Int = 0
    private var partName = ""
    private var topicId = ""
    private var defaultIndex = 0
    private var totalQuestionCount = 0

    private lateinit var topicActivityViewModel: TopicActivityViewModel
    private lateinit var audioPlayerHolder: AudioPlayerHolder
    private lateinit var coverManager: CoverManager

    /**
     * Toggled by the show-answer button and set back to false on a page change or when the answer
     * is dismissed; setShowAnswer must run after each change.
     */
    var showAnswer = false

    val buttonClickEvent = ButtonClickEvent("口语机经练习页面")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        setContentView(R.layout.oral_topic_practice_activity)

        // Created before anything that can reach setShowAnswer, which uses it.
        coverManager = CoverManager(findViewById(R.id.answer_cover))

        partId = intent.getIntExtra(PART_ID, 1)
        partName = intent.getStringExtra(PART_NAME) ?: ""
        topicId = intent.getStringExtra(TOPIC_ID) ?: ""
        // The count is at least 1, so the pager always has a page and the title never shows a zero
        // total; an extra of 0 or -3 becomes 1.
        totalQuestionCount = intent.getIntExtra(TOTAL_QUESTION_COUNT, 1).run {
            MathUtils.clamp(this, 1, Int.MAX_VALUE)
        }
        // An index below zero is raised to 0, for example -2 becomes 0.
        defaultIndex = intent.getIntExtra(DEFAULT_INDEX, 0).run {
            MathUtils.clamp(this, 0, totalQuestionCount)
        }


        // Both view models are scoped to this activity, so the same instances survive a
        // configuration change.
        topicActivityViewModel =
            ViewModelProvider(this).get(TopicActivityViewModel::class.java)

        findViewById<ImageView>(R.id.back_button).setOnClickListener {
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        audioPlayerHolder =
            ViewModelProvider(this).get(AudioPlayerHolder::class.java)

        findViewById<ViewPager>(R.id.view_pager).apply {
            // With this behavior only the visible question fragment is resumed; fragments for the
            // other pages stay at most started.
            adapter = object : FragmentStatePagerAdapter(
                supportFragmentManager,
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getItem(position: Int) =
                    TopicPracticeFragment.newInstance(partId, topicId, position)

                override fun getCount() = totalQuestionCount

            }
        }

        findViewById<ViewPager>(R.id.view_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    onPositionChange(position)
                }

            })

        // If the index is 0, that page is already current, so no onPageSelected fires. The posted
        // call below covers that case and sets the title and buttons for the first page shown.
        findViewById<ViewPager>(R.id.view_pager).setCurrentItem(defaultIndex, false)

        findViewById<ViewPager>(R.id.view_pager)
            .post {
                onPositionChange(
                    findViewById<ViewPager>(R.id.view_pager)
                        .currentItem
                )
            }

        // The bar gets the same player that onPositionChange, onFocused and onPause stop.
        findViewById<RecordLayout>(R.id.bottom_layout).setAudioPlayer(audioPlayerHolder.audioPlayer)
        findViewById<RecordLayout>(R.id.bottom_layout).setActivity(this)
        // Each button moves one page with a smooth scroll. ViewPager keeps the target within the
        // page range, and onPositionChange hides whichever button would move past an end.
        findViewById<RecordLayout>(R.id.bottom_layout).controlButtonClickListener = (object :
            OnControlButtonClickListener {

            override fun onLeftButtonClick() {
                findViewById<ViewPager>(R.id.view_pager)
                    .setCurrentItem(
                        findViewById<ViewPager>(R.id.view_pager).currentItem - 1,
                        true
                    )
            }

            override fun onRightButtonClick() {
                findViewById<ViewPager>(R.id.view_pager)
                    .setCurrentItem(
                        findViewById<ViewPager>(R.id.view_pager).currentItem + 1,
                        true
                    )
            }

        })

        findViewById<RecordLayout>(R.id.bottom_layout).onFocusChangedListener = (object :
            OnFocusChangedListener {

            // Starting focus stops playback, shows the cover and keeps the screen awake;
            // onLostFocus undoes the cover and the screen flag.
            override fun onFocused() {
                audioPlayerHolder.audioPlayer.stop()
                Toast.makeText(
                    this@TopicPracticeActivity,
                    "本题目最长可录制${findViewById<RecordLayout>(R.id.bottom_layout).maxDuration / 1000}秒",
                    Toast.LENGTH_SHORT
                )
                    .apply {
                        setGravity(Gravity.CENTER, 0, 0)
                        show()
                    }
                coverManager.setVisible("录音中", true)
                window.decorView.keepScreenOn = true
            }

            override fun onLostFocus() {
                coverManager.setVisible("录音中", false)
                window.decorView.keepScreenOn = false
            }

        })

        // A null detail unhooks the show-answer button and clears the question code. The previous
        // maxDuration is left as it was.
        topicActivityViewModel.questionDetailLiveData.observe(this) { questionDetail ->
            if (questionDetail == null) {
                findViewById<LinearLayout>(R.id.show_answer).setOnClickListener(null)
                findViewById<RecordLayout>(R.id.bottom_layout).setQuestionCode("")
            } else {
                findViewById<LinearLayout>(R.id.show_answer).setOnClickListener {
                    // The flag is flipped first because setShowAnswer reads it to decide whether
                    // to open or close.
                    showAnswer = !showAnswer
                    setShowAnswer()
                    buttonClickEvent.track("参考范文")
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

                findViewById<RecordLayout>(R.id.bottom_layout).setQuestionCode(questionDetail.code)
                findViewById<RecordLayout>(R.id.bottom_layout).maxDuration = questionDetail.audioMaxDuration
            }
        }
    }

    /**
     * Button example: with 1 page, position 0 hides both buttons; with 5 pages, 0 hides only left,
     * 4 hides only right, and 1 to 3 show both. A missing adapter counts as 0 pages.
     */
    private fun onPositionChange(position: Int) {
        audioPlayerHolder.audioPlayer.stop()
        findViewById<TextView>(R.id.practice_title).text =
            "$partName (${position + 1}/$totalQuestionCount)"
        if (position == 0) {
            findViewById<RecordLayout>(R.id.bottom_layout).setLeftButtonVisibility(View.GONE)
            if ((findViewById<ViewPager>(R.id.view_pager).adapter?.count ?: 0) <= 1) {
                findViewById<RecordLayout>(R.id.bottom_layout).setRightButtonVisibility(View.GONE)
            } else {
                findViewById<RecordLayout>(R.id.bottom_layout).setRightButtonVisibility(View.VISIBLE)
            }
        } else if (position == (findViewById<ViewPager>(R.id.view_pager).adapter?.count ?: 0) - 1) {
            findViewById<RecordLayout>(R.id.bottom_layout).setLeftButtonVisibility(View.VISIBLE)
            findViewById<RecordLayout>(R.id.bottom_layout).setRightButtonVisibility(View.GONE)
        } else {
            findViewById<RecordLayout>(R.id.bottom_layout).setLeftButtonVisibility(View.VISIBLE)
            findViewById<RecordLayout>(R.id.bottom_layout).setRightButtonVisibility(View.VISIBLE)
        }
        // Closes an answer opened on the previous page so it does not stay over the new question.
        if (showAnswer) {
            showAnswer = false
            setShowAnswer()
        }
    }

    /**
     * Applies the current showAnswer value to the cover, the answer fragment in answer_cover, and
     * the arrow.
     */
    fun setShowAnswer() {
        coverManager.setVisible("参考范文", showAnswer)
        if (showAnswer) {
            // An existing fragment is reused by tag, and one that is still added (as after the
            // screen is recreated) is not added again. Dismissing it goes back through this method,
            // so the flag and the UI stay in step.
            val answerFragment =
                (supportFragmentManager.findFragmentByTag(ANSWER) as? AnswerFragment)
                    ?: AnswerFragment()
            answerFragment.onDismissListener = {
                showAnswer = false
                setShowAnswer()
            }
            // commitNow adds the fragment at once, so a repeated call in the same frame finds it
            // by tag and does not add a second copy.
            if (!answerFragment.isAdded) supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.oral_answer_fragment_in, R.anim.oral_answer_fragment_out)
                .add(R.id.answer_cover, answerFragment, ANSWER)
                .commitNow()

            // Any running arrow rotation is cancelled before the new one starts, so quick toggles
            // do not overlap.
            findViewById<ImageView>(R.id.show_answer_arrow)
                .animate().cancel()

            findViewById<ImageView>(R.id.show_answer_arrow)
                .animate()
                .rotation(180f)
                .setDuration(300L)
                .start()
        } else {
            // The removal is committed asynchronously. If no fragment has the tag, only the arrow
            // changes.
            supportFragmentManager.findFragmentByTag(ANSWER)?.let {
                supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.oral_answer_fragment_in, R.anim.oral_answer_fragment_out)
                    .remove(it)
                    .commit()
            }

            findViewById<ImageView>(R.id.show_answer_arrow)
                .animate().cancel()

            findViewById<ImageView>(R.id.show_answer_arrow)
                .animate()
                .rotation(0f)
                .setDuration(300L)
                .start()
        }
    }

    /**
     * Leaving the screen stops playback and resets the recording bar, the same player and layout
     * used while on this page.
     */
    override fun onPause() {
        super.onPause()
        audioPlayerHolder.audioPlayer.stop()
        findViewById<RecordLayout>(R.id.bottom_layout).reset()
    }

}

/**
 * Intent extra keys, private to this file and shared by start and onCreate.
 */
private const val PART_ID = "part_id"

private const val PART_NAME = "part_name"

private const val TOPIC_ID = "topic_id"

private const val TOTAL_QUESTION_COUNT = "total_question_count"

private const val DEFAULT_INDEX = "default_index"

/**
 * Fragment manager tag that setShowAnswer uses to find, add and remove the answer fragment.
 */
private const val ANSWER = "questionDetail"
