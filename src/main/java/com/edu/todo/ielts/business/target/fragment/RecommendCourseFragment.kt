/*
 * Shows a recommended-course screen in the target-setting flow. It slides in from the right, asks
 * the view model to load recommendations, and shows them in a horizontal paging list above a
 * vertical list of the current course's features. A scroll listener publishes the index of the
 * course that settles fully into view. A MediatorLiveData combines that index with the loaded data
 * to pick the current course, which drives the feature list and the next-step button. Skipping and
 * continuing both finish the hosting activity and open another screen.
 */
package com.edu.todo.ielts.business.target.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.edu.todo.ielts.business.target.FunctionGuideActivity
import com.edu.todo.ielts.business.target.R
import com.edu.todo.ielts.business.target.ScoreTargetClickEvent
import com.edu.todo.ielts.business.target.TargetRecommendCourse
import com.edu.todo.ielts.business.target.databinding.TargetFragmentRecommendCoursesBinding
import com.galdefen.android.framework.link.AppActionHandler
import com.galdefen.android.framework.user.getUserManager

class RecommendCourseFragment :
    BaseTargetFragment("为你推荐页", R.layout.target_fragment_recommend_courses) {

    private lateinit var binding: TargetFragmentRecommendCoursesBinding

    /**
     * Only entering gets a custom animation: a 300 ms slide from one parent width to the right (x
     * from 1f to 0f relative to parent) with no vertical movement. Exits use the default.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (enter) {
            TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f
            ).apply {
                duration = 300
            }
        } else {
            super.onCreateAnimation(transit, enter, nextAnim)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = TargetFragmentRecommendCoursesBinding.bind(view)
        // Loading starts before initView attaches observers. LiveData hands its latest value to
        // new observers, so an early result is still shown.
        viewModel.loadData()
        initView()
    }

    internal fun initView() {
        // stateFrame is itself passed as the Observer, so it reacts to the same state objects as
        // the adapter observer below.
        viewModel.recommendCourse.observe(viewLifecycleOwner, binding.stateFrame)
        // Each emission that has data builds a new adapter. An emission with null data leaves the
        // previous list on screen.
        viewModel.recommendCourse.observe(viewLifecycleOwner, Observer {
            it.data?.let { courses ->
                binding.courseRecyclerView.adapter = CourseRecommendAdapter(courses)
            }
        })
        binding.stateFrame.setOnReloadListener {
            viewModel.loadData()
        }
        binding.btnSkip.setOnClickListener {
            skip()
        }
        // The activity is finished before home and the course's link are started. With no current
        // course it still finishes and goes home, but opens no link and logs no click.
        binding.nextStep.setOnClickListener {
            requireActivity().finish()
            startHome()
            currentCourse.value?.let {
                AppActionHandler.handleInnerAction(requireActivity(), Uri.parse(it.jumpPath))
                //点击行为
                ScoreTargetClickEvent.trackAdClick(it.title, it.id.toString(), it.jumpPath)
            }
        }

        // A missing target shows as an empty styled run. For example, target "7" gives "为目标 7
        // 分的你…", with 7 in bold italic, 17sp and dark gray.
        val target = viewModel.userInfo.target ?: ""
        binding.subtitle.text = buildSpannedString {
            append("为目标 ")
            inSpans(
                StyleSpan(Typeface.BOLD_ITALIC),
                AbsoluteSizeSpan(17, true),
                ForegroundColorSpan(Color.parseColor("#FF333333"))
            ) {
                append(target)
            }
            append(" 分的你匹配下列备考课程和资料")
        }

        initCourseList()
        binding.featuresRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.featuresRecyclerView.addItemDecoration(CourseFeatureItemDecoration())
        // The feature list is rebuilt from the current course's harvests on each change. A null
        // course keeps the previous features.
        currentCourse.observe(viewLifecycleOwner, Observer {
            it?.let { course ->
                binding.featuresRecyclerView.adapter = CourseFeatureAdapter(course.harvests)
            }
        })
    }

    private fun skip() {
        // New registrants go to the function guide instead of home. Each branch logs its own
        // event, and both then finish the activity.
        if (getUserManager().user.isNewRegister) {
            FunctionGuideActivity.start(requireContext())
            track("暂不加入new")
        } else {
            track("暂不加入")
            startHome()
        }
        requireActivity().finish()
    }

    private fun initCourseList() {
        binding.courseRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.courseRecyclerView.addItemDecoration(CourseRecommendItemDecoration())
        // Snapping makes each fling settle on a single course, so the first completely visible
        // item after scrolling stops is the selected one.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(binding.courseRecyclerView)
        binding.courseRecyclerView.addOnScrollListener(courseRecyclerViewScrollListener)
        // A new snapped index is looked up in the latest data. getOrNull yields null when data is
        // missing or the index is out of range, for example index 3 with two courses.
        currentCourse.addSource(courseRecyclerViewScrollListener.selectionPosition) { position ->
            //轮播事件
            currentCourse.value = viewModel.recommendCourse.value?.data?.getOrNull(position)
        }
        // Reloaded data is re-resolved at the last snapped index, or at 0, so the first course is
        // current before any scroll.
        currentCourse.addSource(viewModel.recommendCourse) {
            val position = courseRecyclerViewScrollListener.selectionPosition.value ?: 0
            currentCourse.value = it.data?.getOrNull(position)
        }
    }

    private val currentCourse = MediatorLiveData<TargetRecommendCourse.Course>()

    private val courseRecyclerViewScrollListener = object : RecyclerView.OnScrollListener() {

        // Starts at 0 so the data source above selects the first course without a scroll.
        val selectionPosition = MutableLiveData<Int>(0)

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only settled scrolls count. If no item is fully visible, the layout manager reports
            // -1, which getOrNull turns into a null current course.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val position =
                (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
                    ?: return
            // Only a changed index is published, so repeated idle states on the same page don't
            // re-trigger the mediator.
            if (position != selectionPosition.value) {
                selectionPosition.value = position
            }
        }
    }
}
