/*
 * Screen listing the user's courses, opened through the router path or through start(). It gets
 * CourseTabViewModel and observes its LiveViewData twice. The StateFrameLayout observer shows the
 * loading, empty and error states, and the second observer feeds the adapter and stops the
 * pull-to-refresh spinner. The reload button and pull-to-refresh both call loadCourseData.
 * onResume fetches again unless the last load succeeded, and this is also what starts the first
 * load.
 */
package com.galdefen.business.course.mycourse

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.edu.todo.ielts.framework.views.PressAlphaImageView
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.edu.todo.ielts.framework.views.ViewState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.galdefen.business.course.R

import timber.log.Timber

@Route(path = "/course/own")
class MyCourseActivity : AppCompatActivity() {
    private lateinit var courseTabViewModel: CourseTabViewModel
    private val adapter = MyCourseAdapter()
    companion object{
       fun start(context: Context){
           context.startActivity(Intent(context,MyCourseActivity::class.java).apply {
               // NEW_TASK allows start to be called with a non-Activity context, such as the
               // application context.
               addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
           })
       }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ce_my_course_activity)
        BarUtils.setStatusBarColor(this,Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this,true)

        courseTabViewModel = ViewModelProvider(this).get(CourseTabViewModel::class.java)
        // the state layout shows loading, empty and error states itself
        courseTabViewModel.myCourseLiveViewData.observe(this,findViewById<StateFrameLayout>(R.id.status_frame))
        Timber.tag("学习tab").i("recyclerView:${findViewById<RecyclerView>(R.id.recycler_view)}")

        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // With the animator removed, resubmitted lists update their rows without change
        // animations.
        findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = null

        findViewById<PressAlphaImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        courseTabViewModel.myCourseLiveViewData.observe(this, Observer {
            if (it != null) {
                // Only states that carry non-null data replace the list, so empty or error states
                // leave the adapter's current items in place.
                it.data?.let { courses ->
                    adapter.submitList(courses)
                }
            }
            // Any state other than loading ends the refresh animation, so a refresh that fails or
            // comes back empty also stops the spinner.
            if (it.viewState != ViewState.LOADING) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
        })


        findViewById<StateFrameLayout>(R.id.status_frame).setOnReloadListener(object : StateFrameLayout.OnReloadListener {
            override fun onReload(view: View) {
                courseTabViewModel.loadCourseData()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            courseTabViewModel.loadCourseData()
        }
    }
    override fun onResume() {
        super.onResume()
        // Runs after onCreate and after every return to the screen, so it starts the first load
        // and retries whenever the data does not report a successful load.
        if (!courseTabViewModel.myCourseLiveViewData.isLoadSuccess()) {
            courseTabViewModel.loadCourseData()
        }
    }
}
