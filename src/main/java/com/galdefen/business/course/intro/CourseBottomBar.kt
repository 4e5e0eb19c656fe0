/*
 * Shows the course page's bottom bar. renderView stores the course data, picks one of three state
 * objects and swaps in that state's view. Each state's view getter inflates a new layout on every
 * read, reads the outer bar's currentData, and sends taps to the events listener. With no course
 * id the bar shows one of two purchase layouts; with a course id it shows the study layout.
 * isPurchaseState is derived from the current state.
 */
package com.galdefen.business.course.intro

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SizeUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.business.course.CourseIntro
import com.galdefen.business.course.R

class CourseBottomBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * This is the state before the first renderView. Its view getter returns a blank View while
     * currentData is still null.
     */
    private var currentState: BottomBarState = NormalStateWithoutConsult()

    private var currentData: CourseIntro? = null

    /**
     * The host sets this listener. While it is null, button taps are only reported to analytics.
     */
    var events: BottomBarOnClickEvents? = null

    fun renderView(data: CourseIntro) {
        currentData = data
        currentState =
            if (data.courseid.isNullOrEmpty()) {
                // The price is compared as a string. "0" and "0.0" give the free layout, but
                // "0.00" or "0.000" falls through to the normal price layout. currentData was set
                // just above, so checkNotNull cannot fail here.
                if (checkNotNull(currentData).discountPrice == "0" || checkNotNull(currentData).discountPrice == "0.0") {
                    PriceFreeStateWithoutConsult()
                } else {
                    NormalStateWithoutConsult()
                }
            } else {
                StudyState()
            }
        // The old child is removed first so the bar holds only one layout. Each call rebuilds the
        // view, because reading view inflates it again.
        removeAllViews()
        addView(currentState.view)
    }

    // The stored flag is only written; the reported state follows the current bottom bar state.
    var isPurchaseState = true
        get() = currentState !is StudyState

    /**
     * A child added without its own params, such as the blank fallback view, fills the bar in both
     * directions.
     */
    override fun generateDefaultLayoutParams(): LayoutParams? {
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }


    inner class NormalStateWithoutConsult : BottomBarState {

        var layoutId = R.layout.ce_course_bottom_not_purchase_without_consult

        override val view: View
            get() {
                // This placeholder is returned unchanged when no data has been rendered yet, so
                // nothing can be clicked.
                var view = View(this@CourseBottomBar.context)
                this@CourseBottomBar.currentData?.run {
                    view = LayoutInflater.from(this@CourseBottomBar.context)
                        .inflate(layoutId, null, false)
                    // The height is fixed at 60dp, which SizeUtils converts to pixels for the
                    // current screen density.
                    view.layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        SizeUtils.dp2px(60f)
                    )
                    view.findViewById<AppCompatTextView>(R.id.realPrice).run {
                        // The view with id realPrice shows discountPrice. The view with id
                        // discountPrice shows priceStr struck through below.
                        text = "¥ $discountPrice"
                    }
                    view.findViewById<AppCompatTextView>(R.id.discountPrice).run {
                        val dp = paint
                        // The strike-through bit is ORed into the existing paint flags, so the
                        // other flags stay set.
                        dp.flags = dp.flags or Paint.STRIKE_THRU_TEXT_FLAG
                        text = "原价：¥ $priceStr"
                    }
                    view.findViewById<AppCompatTextView>(R.id.enrollButton).setOnClickListener {
                        this@CourseBottomBar.events?.onPurchase()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                return view
            }
    }


    inner class PriceFreeStateWithoutConsult : BottomBarState {

        var layoutId = R.layout.ce_course_bottom_price_free_without_consult

        override val view: View
            get() {
                // This layout is always inflated. If currentData is null, it is returned without
                // prices or a click listener.
                var view = LayoutInflater.from(this@CourseBottomBar.context)
                    .inflate(layoutId, null, false)
                view.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(60f)
                )
                this@CourseBottomBar.currentData?.run {
                    view.findViewById<AppCompatTextView>(R.id.realPrice).run {
                        // This text is fixed and does not depend on the discountPrice value.
                        text = "限时优惠 ¥ 0"
                    }
                    view.findViewById<AppCompatTextView>(R.id.discountPrice).run {
                        val dp = paint
                        dp.flags = dp.flags or Paint.STRIKE_THRU_TEXT_FLAG
                        text = "原价：¥ $priceStr"
                    }
                    // Free enrollment goes through the same onPurchase callback as paid
                    // enrollment.
                    view.findViewById<View>(R.id.freeEnrollButton).setOnClickListener {
                        this@CourseBottomBar.events?.onPurchase()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                return view
            }
    }

    inner class StudyState : BottomBarState {

        var layoutId = R.layout.ce_course_bottom_study

        override val view: View
            get() {
                var view = LayoutInflater.from(this@CourseBottomBar.context)
                    .inflate(layoutId, null, false)
                view.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(60f)
                )
                this@CourseBottomBar.currentData?.run {
                    view.findViewById<View>(R.id.addTeacherButton).setOnClickListener {
                        this@CourseBottomBar.events?.onAddTeacher()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    view.findViewById<View>(R.id.startStudyButton).setOnClickListener {
                        // The course id is read again at tap time, so it comes from the most
                        // recently rendered data. If the id is null, onStudy is skipped, but the
                        // click is still tracked.
                        this@CourseBottomBar.currentData?.courseid?.run {
                            this@CourseBottomBar.events?.onStudy(this)
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }

                }
                return view
            }
    }
}
