/*
 * Shows the introduction page for one course id and lets the user enroll, add a teacher or start
 * studying. Page data comes from CourseIntroViewModel. onResume requests it, and the reload button
 * requests it again. The LiveData observer renders the header, the three tabs and the bottom bar,
 * then stores the jump path, the server clock offset and the sign-up window that the countdown
 * needs. Bottom bar events go to EnrollViewModel or to AppActionHandler. The countdown is stopped
 * in onPause and restarted in onResume and on each data update, so initCountdownHandler must only
 * use the stored fields.
 */
package com.galdefen.business.course.intro

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.edu.todo.ielts.framework.views.LoadingDialog
import com.edu.todo.ielts.framework.views.PressAlphaImageView
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.edu.todo.ielts.framework.views.ViewState
import com.edu.todo.ielts.framework.views.mvvm.ViewData
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.android.framework.link.AppActionHandler
import com.galdefen.android.framework.util.ImageUrlUtil
import com.galdefen.android.wechatwrapper.WxHelper
import com.galdefen.business.course.CourseIntro
import com.galdefen.business.course.R
import com.galdefen.business.course.enroll.EnrollApiService
import com.galdefen.business.course.enroll.EnrollViewModel
import com.galdefen.business.course.live.CourseStudyActivity
import com.galdefen.business.course.tab.CountdownEvents
import com.galdefen.business.course.tab.TimeCountdownEntity
import com.galdefen.business.course.tab.TimeCountdownHandler

import timber.log.Timber

class CourseIntroFragment : Fragment() {

    /**
     * Holds the running countdown, if any; it is stopped before being replaced so two tickers
     * never update the layout at once.
     */
    private var countdownManager: TimeCountdownHandler? = null

    //与服务器的时间差,ms
    private var deltaServerMillis = 0L

    /**
     * Server-clock timestamp in ms when sign-up ends. 0 means no value and turns the countdown
     * off.
     */
    private var signUpEndTime = 0L
    /**
     * Length in ms of the window before signUpEndTime in which the countdown is shown. 0 also
     * turns the countdown off.
     */
    private var signUpDuration = 0L

    private lateinit var courseIntroViewModel: CourseIntroViewModel

    //添加老师对应跳转地址
    private var jumpPath: String? = null

    //报名课程
    private lateinit var enrollViewModel: EnrollViewModel
    /**
     * Shown while an enrollment request is pending. It is dismissed on every non-loading result
     * and in onDestroyView.
     */
    private var loadingDialog: LoadingDialog? = null

    companion object {
        private const val PARAMS_COURSE_ID = "course_id"
        /**
         * The id travels in the arguments bundle so it survives fragment recreation; onCreate
         * reads it back.
         */
        fun newInstance(courseId: String): CourseIntroFragment {
            return CourseIntroFragment().apply {
                arguments = bundleOf(
                    PARAMS_COURSE_ID to courseId
                )
            }
        }
    }

    private lateinit var courseId: String
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ce_fragment_course_intro, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty string when the argument is missing. enrollFreeCourse later needs
        // it to be numeric.
        courseId = requireArguments().getString(PARAMS_COURSE_ID, "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        courseIntroViewModel = ViewModelProvider(this).get(CourseIntroViewModel::class.java)
        enrollViewModel = ViewModelProvider(this).get(EnrollViewModel::class.java)
        // The reload button on the state frame simply repeats the page request for the same course
        // id.
        requireView().findViewById<StateFrameLayout>(R.id.status_frame).setOnReloadListener(object : StateFrameLayout.OnReloadListener{
            override fun onReload(view: View) {
                courseIntroViewModel.getPageData(courseId)
            }
        })
        courseIntroViewModel.courseIntroLiveData.observe(viewLifecycleOwner, object : Observer<ViewData<CourseIntro>>{
            override fun onChanged(t: ViewData<CourseIntro>?) {
                // The state frame is updated before the data is checked, so loading and error
                // states show even when there is no data.
                requireView().findViewById<StateFrameLayout>(R.id.status_frame).showViewState(t!!.viewState, t.message)
                t.data?.let {
                    renderView(it)
                    jumpPath = it.jumpPath
                    // Offset between server and local clocks: server 1,000,000 and local 999,000
                    // give 1,000, so local time plus offset later approximates server time.
                    deltaServerMillis = (it.serverCurrentTime ?: 0) - System.currentTimeMillis()
                    signUpEndTime = it.signUpEndTime ?: 0
                    signUpDuration = it.signUpDuration ?: 0
                    // Runs after renderView so the bottom bar's purchase state is already updated
                    // when the countdown checks it.
                    initCountdownHandler()
                }
            }
        })


        requireView().findViewById<PressAlphaImageView>(R.id.back_button).setOnClickListener(object : View.OnClickListener{

            override fun onClick(v: View?) {
                requireActivity().onBackPressed()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        })
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses. At -250 the short name stays hidden on a transparent toolbar. At -300
                // or below it shows on a white toolbar.
                if (verticalOffset > -300) {
                    requireView().findViewById<TextView>(R.id.short_course_name).visibility = View.GONE
                    requireView().findViewById<Toolbar>(R.id.tool_bar).setBackgroundColor(Color.TRANSPARENT)
                } else {
                    requireView().findViewById<TextView>(R.id.short_course_name).visibility = View.VISIBLE
                    requireView().findViewById<Toolbar>(R.id.tool_bar).setBackgroundColor(Color.WHITE)
                }
            }
        })
        // The toolbar is made tall enough to cover the status bar plus a 40dp bar.
        requireView().findViewById<Toolbar>(R.id.tool_bar).layoutParams.height =
            QMUIDisplayHelper.getStatusBarHeight(requireContext()) + QMUIDisplayHelper.dp2px(requireContext() , 40)
        requireView().findViewById<CourseBottomBar>(R.id.bottom_bar).events = (object : BottomBarOnClickEvents{
            override fun onPurchase() {
                enrollFreeCourse(courseId)

            }

            override fun onAddTeacher() {
                // Opens the stored jump path if the page data supplied one. The WeChat id request
                // below runs either way, and its result is only logged.
                jumpPath?.let { AppActionHandler.handleInnerAction(requireActivity(), Uri.parse(it)) }
                getTeacherWechatId()
            }

            override fun onStudy(courseId: String) {
                // context!! assumes the fragment is still attached when the bar is tapped.
                CourseStudyActivity.startActivity(context!!, courseId)
            }

            override fun onConsult() {
            }

        })
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * 报名课程(免费课)
     */
    private fun enrollFreeCourse(courseId: String) {
        // Any earlier dialog is dismissed before a new one is shown, so repeated taps leave only
        // one on screen.
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog(requireContext()).also { it.show() }
        // toInt throws NumberFormatException on an empty or non-numeric id.
        val courseIdNumber = courseId.toInt()
        enrollViewModel.enrollCourseFromIntroPage(courseIdNumber , requireContext()).observe(this,
            object : Observer<ViewData<String>> {
                override fun onChanged(data: ViewData<String>) {
                    // Every state except LOADING ends the request, so the dialog closes for
                    // success and for errors alike.
                    if (data.viewState != ViewState.LOADING) {
                        loadingDialog?.dismiss()
                    }
                    when (data.viewState) {
                        ViewState.CONTENT -> {
                            // A CONTENT result with null data does nothing, not even the page
                            // refresh.
                            data.data?.let { url->
                                //跳转添加老师微信前判断微信是否已安装

                                val isWechatInstalled = WxHelper.isWeChatAppInstalled()
                                if (isWechatInstalled) {
                                    //已安装，跳转添加老师微信
                                    AppActionHandler.handleInnerAction(requireActivity(), Uri.parse(url))
                                } else {
                                    ToastUtils.showShort("报名成功")
                                }
                                // Reloads the page after enrolling so the bottom bar and countdown
                                // reflect the new state through the observer.
                                courseIntroViewModel.getPageData(courseId)
                            }
                        }
                        ViewState.OTHER_ERROR -> {
                            ToastUtils.showShort(data.message)
                        }
                        ViewState.LOADING -> {}

                        else -> {
                            // Errors other than OTHER_ERROR go to a Snackbar, with a default text
                            // when the server sent no message.
                            Snackbar.make(
                                requireView(),
                                data.message ?: "添加课程失败",
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

            })
    }


    override fun onResume() {
        super.onResume()
        // Data is only requested again when the last load did not succeed, so coming back to a
        // loaded page costs no request.
        if (!courseIntroViewModel.courseIntroLiveData.isLoadSuccess()) {
            courseIntroViewModel.getPageData(courseId)
        }
        // Restarts the countdown stopped in onPause. Before the first data arrives both sign-up
        // fields are 0, so it returns at once.
        initCountdownHandler()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        // Only stops ticking; the countdown layout keeps its last value until initCountdownHandler
        // runs again.
        countdownManager?.stop()
    }


    /**
     * Stops the ticker and hides the layout. It also serves as the ticker's own onStop callback.
     */
    private fun stopCountdownHandler() {
        countdownManager?.stop()
        requireView().findViewById<TimeCountdownLayout>(R.id.timeCountdown).visibility = View.GONE
    }

    //启动倒计时
    private fun initCountdownHandler() {
        if (signUpDuration == 0L || signUpEndTime == 0L) {
            return
        }
        // Remaining ms measured on the estimated server clock: end 10,000,000, local 9,000,000 and
        // offset 500,000 give 500,000.
        val signUpRemainTime = signUpEndTime - (System.currentTimeMillis() + deltaServerMillis)
        //小于0，课程已结束
        if (signUpRemainTime < 0) {
            Timber.tag("课程介绍页面").d("课程已结束。")
            return
        }
        //未到提醒时间
        if (signUpDuration - signUpRemainTime < 0) {
            Timber.tag("课程介绍页面").d("未到提醒时间。")
            return
        }
        //只有购买状态才显示倒计时
        countdownManager?.stop()
        // With any other bar state the countdown is stopped and hidden instead of started.
        if (requireView().findViewById<CourseBottomBar>(R.id.bottom_bar).isPurchaseState) {
            countdownManager = TimeCountdownHandler(signUpRemainTime)
            countdownManager!!.countdown(object : CountdownEvents {
                override fun onCountdown(entity: TimeCountdownEntity) {
                    // Each tick redraws and shows the layout, so it only becomes visible once the
                    // first tick arrives.
                    requireView().findViewById<TimeCountdownLayout>(R.id.timeCountdown).updateLayout(entity)
                    requireView().findViewById<TimeCountdownLayout>(R.id.timeCountdown).visibility = View.VISIBLE
                }

                override fun onStop() {
                    stopCountdownHandler()
                }
            })
        } else {
            stopCountdownHandler()
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Prevents the dialog from outliving the view it was opened for.
        loadingDialog?.dismiss()
    }

    private fun renderView(courseIntro: CourseIntro) {
        // Glide is bound to the image view, so the load follows that view's lifecycle.
        Glide.with(requireView().findViewById<AppCompatImageView>(R.id.classbj)).load(ImageUrlUtil.getUrl(courseIntro.picbk)).into(requireView().findViewById<AppCompatImageView>(R.id.classbj))
        requireView().findViewById<TextView>(R.id.short_course_name).text = courseIntro.type
        requireView().findViewById<AppCompatTextView>(R.id.course_name).text = courseIntro.name
        requireView().findViewById<AppCompatTextView>(R.id.course_time).text = courseIntro.showCourseTimesinfo
        requireView().findViewById<AppCompatTextView>(R.id.study_count).text = "报名人数：已有${courseIntro.showNum}人报名"
        if (courseIntro.goodsSynopsis.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.intro).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.intro).text = courseIntro.goodsSynopsis
        }
        // Tab titles are paired with their pages in this order. A new adapter is built on every
        // render, using the child fragment manager.
        val fragments = arrayListOf(
            "课程介绍" to ImageListFragment.newInstance(courseIntro.introducepics ?: emptyList()),
            "主讲老师" to TeacherIntroFragment.newInstance(courseId),
            "课程表" to LessonIntroFragment.newInstance(courseId)
        )
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter =
            CourseIntroAdapter(fragments , childFragmentManager)
        requireView().findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
        // initCountdownHandler reads isPurchaseState from this bar after this call.
        requireView().findViewById<CourseBottomBar>(R.id.bottom_bar).renderView(courseIntro)
    }

    /**
     * 获取老师微信
     */
    private fun getTeacherWechatId() {
        // Registered with the fragment as lifecycle owner. Both outcomes are only logged and
        // change nothing on screen.
        enrollViewModel.getTeacherWechatId(courseId).observe(this, object : Observer<ViewData<EnrollApiService.TeacherWechatEntity>> {
            override fun onChanged(t: ViewData<EnrollApiService.TeacherWechatEntity>?) {

                when(t!!.viewState){
                    ViewState.CONTENT ->{
                        if (t.data != null) {
                            Timber.tag("课程介绍页面").d("获取老师微信成功")
                        }
                    }
                    ViewState.OTHER_ERROR -> {
                        Timber.tag("课程介绍页面").d("获取老师微信失败，错误原因:${t.message}")
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Forwards visibility changes to the analytics helper.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    /**
     * Forwards the visible hint to the analytics helper.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
