/*
 * Base for the score-target pages: each subclass gives a page name and a layout, shares one view
 * model scoped to the activity, and reports clicks and visibility to the analytics SDK under that
 * page name. Pressing back leaves the whole flow through closePage, which picks the next screen by
 * whether the user has just registered and then finishes the host activity.
 */
package com.edu.todo.ielts.business.target.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.edu.todo.ielts.business.target.FunctionGuideActivity
import com.edu.todo.ielts.business.target.ScoreTargetClickEvent
import com.edu.todo.ielts.business.target.ScoreTargetViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.android.framework.user.getUserManager

abstract class BaseTargetFragment(val pageName: String, @LayoutRes layoutId: Int) : Fragment(layoutId) {
    /**
     * Every page of the flow gets the same instance; it is created lazily, so the first access
     * must happen while the fragment is attached, or requireActivity throws.
     */
    protected val viewModel: ScoreTargetViewModel by lazy { ViewModelProvider(requireActivity()).get(ScoreTargetViewModel::class.java) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so the callback goes away with the view and is not added
        // twice when the view is re-created.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            closePage()
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this@BaseTargetFragment, view, savedInstanceState)
    }

    protected fun startHome() {
        ARouter.getInstance().build("/home/home").navigation(requireContext())
    }

    protected fun closePage() {
        if (getUserManager().user.isNewRegister) {
            FunctionGuideActivity.start(requireContext())
            track("跳过new")
        } else {
            track("跳过")
            startHome()
        }
        // Runs in both branches, so the target activity closes after the next screen is launched.
        requireActivity().finish()
    }

    protected fun track(btnName: String) {
        ScoreTargetClickEvent.track(pageName, btnName)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this@BaseTargetFragment, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this@BaseTargetFragment)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this@BaseTargetFragment, isVisibleToUser)
    }
}
