/*
 * Shows one course's lesson detail and sends the user on to live, playback or recorded-video
 * pages. The course id comes from the launch intent, and onResume asks CourseLessonViewModel to
 * reload each time the screen comes to the foreground. Each loaded detail is stored in lastLesson,
 * sets the study button's label and action through its showstate, fills the header and rebuilds
 * the lesson list adapter, whose item callbacks lead to the same three start methods. Each start
 * method also records a ButtonClickEvent under this page's name.
 */
package com.galdefen.business.course.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.edu.todo.ielts.framework.views.PressAlphaImageView
import com.edu.todo.ielts.framework.views.PressAlphaTextView
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.edu.todo.ielts.service.statistics.ButtonClickEvent
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.util.ImageUrlUtil
import com.galdefen.business.course.CourseLessonDetail
import com.galdefen.business.course.DataBean
import com.galdefen.business.course.R
import com.galdefen.lib.video.live.LiveUtil
import com.galdefen.lib.video.playback.PlayBackActivity
import com.galdefen.lib.video.vodcourse.VodCourseActivity
import androidx.recyclerview.widget.RecyclerView

class CourseStudyActivity : AppCompatActivity() {

    var courseid = ""
    private lateinit var viewModel: CourseLessonViewModel
    /**
     * Holds the latest loaded detail; the study button does nothing until the first data arrives
     * and sets it.
     */
    var lastLesson: CourseLessonDetail? = null
    var adapter: KeChengDetailAdapter? = null
    private val buttonClickEvent = ButtonClickEvent("课程详情页")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves the id empty, and that empty id is still sent in every request.
        courseid = intent.getStringExtra("course_id") ?: ""
        setContentView(R.layout.ce_activity_course_study)
        viewModel = ViewModelProvider(this).get(CourseLessonViewModel::class.java)

        initClickEvent()
        findViewById<PressAlphaImageView>(R.id.back_button).setOnClickListener { view ->
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The status frame observes the same LiveViewData as the data observer below, and its
        // reload listener repeats the request with the same course id.
        viewModel.lessonListViewData.observe(this, findViewById<StateFrameLayout>(R.id.status_frame))
        findViewById<StateFrameLayout>(R.id.status_frame).setOnReloadListener(object : StateFrameLayout.OnReloadListener {
            override fun onReload(view: View) {
                viewModel.getCourseVideoList(courseid)
            }
        })

        viewModel.lessonListViewData.observe(this, Observer {
            // Emissions whose data is null are skipped here, leaving the header and list as they
            // were.
            it.data?.let {
                lastLesson = it
                changeStudyViewByState(it.showstate)
                showMiniProgramOrNot(it)
                //填充数据
                Glide.with(this@CourseStudyActivity).load(ImageUrlUtil.getUrl(it.pic)).placeholder(R.drawable.ce_bg_course_video)
                        .into(findViewById<AppCompatImageView>(R.id.image))
                findViewById<TextView>(R.id.kechengbiao).text = it.lessontitle
                findViewById<TextView>(R.id.count_kejie).text = it.lessonsubtitle
                // A liveid of 0 shows only showname; otherwise the title joins name and showname,
                // so name "Unit 1" and showname "Listening" give "Unit 1: Listening".
                findViewById<AppCompatTextView>(R.id.kecheng_name).text = if (it.liveid == 0) it.showname else "${it.name + ": " + it.showname}"
                findViewById<AppCompatTextView>(R.id.name).text = "${it.hname + " " + it.bname}"
                findViewById<AppCompatTextView>(R.id.date).text = it.timeinfo
                val listData = it.data
                // A new adapter is built and attached on every emission, since each resume
                // triggers a fresh load.
                adapter = KeChengDetailAdapter(courseid).apply {
                    submitList(listData)
                    setOnClickEvent(object : StartLiveCourseEvents {
                        override fun onStartLive(context: Context, data: DataBean) {
                            // Live entries pass liveid, while playback and recorded entries pass
                            // the item id and their viewnode as the start position; startVod
                            // narrows viewnode to Int.
                            startLivePage(courseid, data.liveid.toString(), data.name ?: "")
                        }

                        override fun onStartPlayback(context: Context, data: DataBean) {
                            startPlayback(courseid, data.id.toString(), data.name ?: "", data.viewnode)
                        }

                        override fun onStartVod(context: Context, data: DataBean) {
                            startVod(courseid, data.id.toString(), data.viewnode.toInt())
                        }
                    })
                }
                findViewById<RecyclerView>(R.id.listview).adapter = adapter
            }
        })

    }


    fun startPlayback(courseId: String, lessonId: String, title: String, position: Long) {
        PlayBackActivity.start(this, courseId, lessonId, title, position)
        buttonClickEvent.track("观看回放")

    }


    fun startVod(courseId: String, lessonId: String, position: Int) {
        VodCourseActivity.start(this, courseId, lessonId, position, HostConfigManager.getHostConfig().h5Host)
        buttonClickEvent.track("观看视频")
    }

    fun startLivePage(courseId: String, liveId: String, lessonName: String) {
        buttonClickEvent.track("进入直播")
        LiveUtil.startLive(this, courseId, liveId, lessonName)
    }

    private fun initClickEvent() {
        //学习
        findViewById<PressAlphaTextView>(R.id.study).setOnClickListener {
            handleStudyClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }

    private fun handleStudyClick() {
        // Acts on the showstate of the last loaded detail: 2 opens live, 3 opens playback at
        // viewnode, and 4 opens the recorded video with viewnode narrowed to Int. liveid serves as
        // the lesson id in all three, and any other state does nothing.
        lastLesson?.let {
            val lessonid: String = it.liveid.toString()
            when (it.showstate) {
                2 -> {
                    // 进入直播
                    startLivePage(courseid, lessonid, it.showname ?: "")

                }
                3 -> { // 观看回放
                    startPlayback(courseid, lessonid, it.showname ?: "", it.viewnode)

                }
                4 -> { // 观看录播视频
                    startVod(courseid, lessonid, it.viewnode.toInt())
                }
            }
        }
    }


    fun showMiniProgramOrNot(data: CourseLessonDetail) {
        val path = data.jumpPath
        // A non-empty jumpPath reveals the mini-program row, whose click only records the tracking
        // event; an empty path leaves the row's visibility untouched.
        if (!path.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.toVocabularyMiniProgram).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.toVocabularyMiniProgram).setOnClickListener {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate makes both the first load and every return to this
        // screen fetch fresh detail.
        viewModel.getCourseVideoList(courseid)
    }

    fun changeStudyViewByState(showstate: Int) {
        // State 1 hides the study button, 2 shows it with a live label and icon, and 3 shows it
        // with a start label and no icon; other states, including 4, keep whatever the button
        // showed before.
        when (showstate) {
            1 -> {
                findViewById<PressAlphaTextView>(R.id.study).visibility = View.GONE
            }
            2 -> {
                findViewById<PressAlphaTextView>(R.id.study).text = "进入直播"
                findViewById<PressAlphaTextView>(R.id.study).visibility = View.VISIBLE
                val drawable = findViewById<PressAlphaTextView>(R.id.study).resources.getDrawable(R.drawable.ce_jinruzhibo)
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first or the icon would not appear.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                findViewById<PressAlphaTextView>(R.id.study).setCompoundDrawables(drawable, null, null, null);
            }
            3 -> {
                findViewById<PressAlphaTextView>(R.id.study).text = "开始学习"
                findViewById<PressAlphaTextView>(R.id.study).visibility = View.VISIBLE
                findViewById<PressAlphaTextView>(R.id.study).setCompoundDrawables(null, null, null, null)
            }
        }
    }

    companion object {


        @JvmStatic
        fun startActivity(context: Context, courseId: String) {
            context.startActivity(Intent(context, CourseStudyActivity::class.java).apply {
                // NEW_TASK lets callers start the screen from a non-activity context such as the
                // application.
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this.putExtras(Bundle().apply {
                    putString("course_id", courseId)
                })
            })
        }

    }
}
