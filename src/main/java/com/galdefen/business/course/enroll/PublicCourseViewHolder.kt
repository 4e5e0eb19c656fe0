/*
 * Binds one public-course list row and runs its action button as a small state machine. bindView
 * fills the cover image, the title with an optional label image, dates, the live or countdown
 * indicator, tags and sign-up count. It then picks one of four ActionButtonState objects from
 * userStatus, discount price and the timeout flag, and applies that state's look. Button taps go
 * to whichever state is current, and the countdown's stop callback can switch it to the timeout
 * state after binding. Enrolling runs through the view model's LiveData, which shows a loading
 * dialog and then opens the returned link or shows a toast.
 */
package com.galdefen.business.course.enroll

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder
import com.edu.todo.ielts.framework.views.LoadingDialog
import com.edu.todo.ielts.framework.views.ViewState
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.android.framework.link.AppActionHandler
import com.galdefen.android.framework.util.ContextUtil
import com.galdefen.android.wechatwrapper.WxHelper
import com.galdefen.business.course.CourseComponentImpl
import com.galdefen.business.course.CourseListItemEntity
import com.galdefen.business.course.R
import com.galdefen.business.course.recommend.TagLinearLayout
import com.galdefen.business.course.tab.CenterAlignImageSpan
import com.galdefen.business.course.tab.CourseTimeCountdownLayout

/**
 * viewModel and lifecycleOwner are captured only by the enroll listener, so observation is tied to
 * lifecycleOwner and not to this row.
 */
class PublicCourseViewHolder(
    val view: View,
    viewModel: EnrollViewModel,
    lifecycleOwner: LifecycleOwner
) : BaseViewHolder(view) {

    /**
     * Holds the dialog shown while an enroll request loads so that later emissions can dismiss it;
     * null until the first LOADING state.
     */
    var loadingDialog: LoadingDialog? = null

    private val actionButtonClickListener = object : OnActionButtonClickListener {
        override fun onEnroll(courseId: Int) {
            // Each enroll call registers another observer on the LiveData returned by
            // enrollCourseFromList, bound to lifecycleOwner rather than to this row.
            viewModel.enrollCourseFromList(courseId, view.context).observe(
                lifecycleOwner,
                Observer {
                    // LOADING creates and shows a new dialog; OTHER_ERROR dismisses it and shows a
                    // failure toast; every other state only dismisses it.
                    when (it.viewState) {
                        ViewState.LOADING -> {
                            //正在加载中
                            loadingDialog = LoadingDialog(view.context)
                            loadingDialog?.show()
                        }
                        ViewState.OTHER_ERROR -> {
                            loadingDialog?.dismiss()
                            ToastUtils.showShort("加载失败")
                        }
                        else -> {
                            loadingDialog?.dismiss()
                        }
                    }
                    // Data is checked on every emission whatever the viewState; a non-null value
                    // is parsed as a Uri and handed to AppActionHandler only when WeChat is
                    // installed and the view's context resolves to an Activity.
                    val data = it.data
                    if (data != null) {
                        if (WxHelper.isWeChatAppInstalled()) {
                            ContextUtil.toActivity(view.context)?.let { activity ->
                                AppActionHandler.handleInnerAction(
                                    activity,
                                    Uri.parse(data)
                                )
                            }
                        } else {
                            ToastUtils.showShort("报名成功")
                        }
                    }
                }
            )
        }
    }

    /**
     * All four states share this row's view and are built once per holder, then reused across
     * binds, so only currentButtonState changes per item.
     */
    private val enabledState = EnabledState(view, actionButtonClickListener)  // 可报名状态
    private val timeoutState = TimeoutState(view) // 过期状态
    private val enrolledState = EnrolledState(view)  // 已报名状态
    private val enterIntroState = EnterIntroState(view) // 进入介绍页状态

    /**
     * The state that button taps are sent to; set during bindView and by the countdown stop
     * callback, starting as enabledState.
     */
    private var currentButtonState: ActionButtonState = enabledState

    fun bindView(entity: CourseListItemEntity, requestMillis: Long) {
        with(view) {
            Glide.with(view.context)
                .asBitmap()
                .load(entity.picbk)
                .placeholder(R.drawable.ce_mrleibiaotu)
                .into(object : BitmapImageViewTarget(view.findViewById<AppCompatImageView>(R.id.publicTeacherImage)) {
                    // The default setResource shows the plain bitmap first, then it is replaced by
                    // a drawable with 8 dp corners, converted to pixels for the screen density.
                    override fun setResource(resource: Bitmap?) {
                        super.setResource(resource)
                        resource?.let {
                            val circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(
                                    context.resources,
                                    resource
                                )
                            circularBitmapDrawable.cornerRadius = SizeUtils.dp2px(8f).toFloat()
                            findViewById<AppCompatImageView>(R.id.publicTeacherImage).setImageDrawable(
                                circularBitmapDrawable
                            )
                        }

                    }
                });
            // The title remembers its course, so a label that loads after the row is rebound is dropped.
            findViewById<AppCompatTextView>(R.id.publicTitle).tag = entity
            // Without a label URL the plain name is set at once; otherwise the title is written
            // only when the label drawable arrives.
            if (entity.labelUrl.isNullOrEmpty()) {
                val builder = SpannableString(entity.name)
                findViewById<AppCompatTextView>(R.id.publicTitle).apply {
                    text = builder
                }
            } else {
                Glide.with(view.context).asDrawable()
                    .load(entity.labelUrl)
                    .into(object :
                        SimpleTarget<Drawable>(SizeUtils.dp2px(41f), SizeUtils.dp2px(15f)) {
                        override fun onResourceReady(
                            drawable: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // The image span covers only the first of the three leading spaces
                            // (range 0 to 1), so the other two spaces separate the label from the
                            // name.
                            val builder = SpannableString("   " + entity.name)
                            drawable.setBounds(
                                0,
                                0,
                                drawable.intrinsicWidth,
                                drawable.intrinsicHeight
                            )
                            builder.setSpan(
                                CenterAlignImageSpan(drawable),
                                0,
                                1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            findViewById<AppCompatTextView>(R.id.publicTitle).apply {
                                if (tag === entity) text = builder
                            }
                        }
                    })
            }
            findViewById<AppCompatTextView>(R.id.publicDate).apply {
                text = entity.dateRange
            }
            // Live courses show the animated indicator and hide the countdown with INVISIBLE,
            // keeping its space; other courses remove the live layout with GONE and show the
            // countdown.
            if (entity.isLiving) {
                findViewById<LinearLayout>(R.id.liveDateLayout).visibility = View.VISIBLE
                findViewById<CourseTimeCountdownLayout>(R.id.countdownLayout).visibility =
                    View.INVISIBLE
                // The "**" key path applies the colour filter to every layer of the animation; the
                // callback is added again on each bind.
                findViewById<LottieAnimationView>(R.id.liveDateIcon).addValueCallback(
                    KeyPath("**"),
                    LottieProperty.COLOR_FILTER,
                    LiveDateColorFilterCallback
                )
            } else {
                findViewById<LinearLayout>(R.id.liveDateLayout).visibility = View.GONE
                findViewById<CourseTimeCountdownLayout>(R.id.countdownLayout).visibility =
                    View.VISIBLE
            }
            findViewById<TagLinearLayout>(R.id.publicTagLayout).setTags(entity.labels)
            findViewById<AppCompatTextView>(R.id.publicDescription).apply {
                text =
                    "${entity.showNum}人已报名"
            }
            // A tap anywhere on the row opens the course introduction; the enrolled and
            // enter-intro states forward button taps here through performClick.
            setOnClickListener {
                CourseComponentImpl.startCourseIntro(rootView.context, entity.courseId.toString())
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
            // 判断是否已过期
            findViewById<CourseTimeCountdownLayout>(R.id.countdownLayout).apply {
                // Missing server times fall back to 0.
                // The entity is flagged so that a later rebind of this item keeps the timeout
                // state.
                onStopListener = {
                    currentButtonState = timeoutState
                    currentButtonState.changeViewState()
                    entity.isTimeout = true
                }
                // The stop listener assigned just above replaces the one from the previous bind,
                // so a finished countdown always flags and restyles the entity now bound.
                init(
                    requestMillis,
                    entity.serverCurrentTime ?: 0,
                    entity.signUpEndTime ?: 0,
                    entity.signUpDuration ?: 0
                )
            }

            findViewById<AppCompatTextView>(R.id.btnAction).apply {
                setOnClickListener {
                    // currentButtonState is read at tap time, so a switch made by the countdown
                    // stop takes effect without rebinding.
                    currentButtonState.onClick(entity.courseId)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            }


            // userStatus values other than 0 and 1 leave currentButtonState as the previous bind
            // or the initial enabledState left it.
            when (entity.userStatus) {
                // A discountPrice of exactly "0" or "0.0" selects enabledState; any other value,
                // for example "0.00" or null, selects enterIntroState, and a timeout flag set
                // earlier overrides both.
                0 -> {
                    // 未报名
                    currentButtonState = if (entity.discountPrice == "0" || entity.discountPrice == "0.0") {
                        enabledState
                    } else {
                        enterIntroState
                    }

                    // 如果已经过期
                    if (entity.isTimeout) {
                        currentButtonState = timeoutState
                    }
                }
                // An enrolled course ignores isTimeout, and applying its state also stops the
                // countdown.
                1 -> {
                    // 已报名
                    currentButtonState = enrolledState
                }
            }
            // Applied last, so the chosen state's styling overrides whatever the previous item
            // left on the reused button.
            currentButtonState.changeViewState()
        }

    }
    /**
     * Halts the countdown handler outside of binding; the ?. skips the call when no countdown view
     * is found.
     */
    fun stopCountdown() {
        view.findViewById<CourseTimeCountdownLayout>(R.id.countdownLayout)?.apply {
            stopCountdownHandler()
        }
    }
}
