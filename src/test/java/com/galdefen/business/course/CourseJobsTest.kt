/*
 * Runs the course screens end to end against the server and a calendar provider set up through
 * CourseTestKit, signing in a different phone number in each test. courseTab hosts a
 * CourseTabCellFragment in a plain themed activity and returns its list. The other tests start
 * screens through CourseComponentImpl or CourseStudyActivity.startActivity and build each activity
 * from the captured intent. Every wait goes through waitFor until a condition on the views holds,
 * and enrolled checks enrolments on the server. enrol calls EnrollApiService directly when a
 * course must already be taken without the UI.
 */
package com.galdefen.business.course

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.androidkun.xtablayout.XTabLayout
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.business.course.CourseTestKit.app
import com.galdefen.business.course.CourseTestKit.enrolled
import com.galdefen.business.course.CourseTestKit.signIn
import com.galdefen.business.course.CourseTestKit.waitFor
import com.galdefen.business.course.enroll.EnrollApiService
import com.galdefen.business.course.enroll.EnrollSuccessMessage
import com.galdefen.business.course.intro.CourseBottomBar
import com.galdefen.business.course.intro.CourseIntroActivity
import com.galdefen.business.course.intro.CourseIntroFragment
import com.galdefen.business.course.intro.TeacherIntroFragment
import com.galdefen.business.course.live.CourseStudyActivity
import com.galdefen.business.course.mycourse.MyCourseActivity
import com.galdefen.business.course.tab.CourseTabCellFragment
import com.galdefen.business.course.tab.PublicCourseCellAdapter
import com.galdefen.lib.video.vodcourse.VodCourseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** J5-J8 as a user runs them, through CourseTabCellFragment and CourseComponentImpl. */
@RunWith(RobolectricTestRunner::class)
class CourseJobsTest {

    /**
     * Blocks until the enrolment call returns and ignores its result, using the app's configured
     * host and Retrofit setup.
     */
    private fun enrol(courseId: Int) {
        RetrofitProvider.getInstance(app).getService(AppConfig.getInstance().appHost, EnrollApiService::class.java)
            .enrollCourse(EnrollApiService.HomeEnrollClassParam(courseId, "courseList")).blockingGet()
    }

    /** The course tab page of one course type, as the home's course tab hosts it. */
    private fun courseTab(courseType: Int): RecyclerView {
        // The theme is set before setup so views inflated during creation resolve CourseTheme's
        // attributes.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.CourseTheme) }.setup().get()
        // commitNow attaches the fragment at once, so its list exists when it is looked up.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CourseTabCellFragment.newInstance(0, courseType)).commitNow()
        return host.findViewById(R.id.recyclerView)
    }

    @Test
    fun courseTab_showsRowsByState_enrolsFreeCourseIntoCalendar_opensIntro() {
        val su = signIn("13900000051")
        // Calendar permissions are granted up front so enrolling can write events without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val calendar = CourseTestKit.installCalendar()
        val list = courseTab(10)
        waitFor { list.adapter?.itemCount == 5 }
        // RecyclerView only lays out rows near the visible area. row therefore scrolls to the
        // course's position and waits until that row has a view.
        fun row(courseId: Int): View {
            // The adapter's data mixes row types, and only CourseListItemEntity items carry a
            // courseId.
            val pos = (list.adapter as PublicCourseCellAdapter).data.indexOfFirst { (it as? CourseListItemEntity)?.courseId == courseId }
            list.scrollToPosition(pos)
            waitFor { list.layoutManager!!.findViewByPosition(pos) != null }
            return list.layoutManager!!.findViewByPosition(pos)!!
        }
        fun action(courseId: Int) = row(courseId).findViewById<TextView>(R.id.btnAction).text.toString()

        // Position 0 is the section header, not a course.
        assertEquals("口语公开课", list.layoutManager!!.findViewByPosition(0)!!.findViewById<TextView>(R.id.headerText).text)
        assertEquals("立即报名", action(101))
        assertEquals("报名截止", action(102))
        assertEquals(View.VISIBLE, row(103).findViewById<View>(R.id.liveDateLayout).visibility)

        row(101).findViewById<View>(R.id.btnAction).performClick()
        // One free enrolment reaches the server, writes two calendar events and turns the button
        // text to 报名成功. Each event gets a 15-minute reminder.
        waitFor { 101 in enrolled(su) && calendar.rows("events").size == 2 && action(101) == "报名成功" }
        assertEquals(listOf("15", "15"), calendar.rows("reminders").map { it["minutes"] })

        row(102).findViewById<View>(R.id.btnAction).performClick()
        // The closed course's button enrols nothing on the server.
        assertFalse(102 in enrolled(su))

        // Clicking the row itself rather than its button opens the intro, with the course id as a
        // string.
        row(103).performClick()
        val intro = shadowOf(app).nextStartedActivity
        assertEquals(CourseIntroActivity::class.java.name, intro.component!!.className)
        assertEquals("103", intro.getStringExtra("id"))

        // A page whose view is made again takes each reload once, into its new view only.
        val page = FragmentManager.findFragment<CourseTabCellFragment>(list)
        // Detaching and then attaching destroys the page's view and builds a new one while the
        // fragment itself stays alive.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        var changes = 0
        // Only the rebuilt list's adapter is observed, so any notification sent to the discarded
        // view's adapter is not counted.
        page.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() { override fun onChanged() { changes++ } })
        EventBus.getDefault().post(EnrollSuccessMessage())
        waitFor { changes > 0 }
        // Twenty more rounds give any late notification time to arrive, so the exact count of 2
        // also rules out extra ones.
        repeat(20) { waitFor { true } }
        assertEquals(2, changes)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures
    fun systemCourseTab_showsTwoCellsPerRowWhole() {
        signIn("13900000054")
        val list = courseTab(20)
        // Waits until all three items have views, so the sizes below come from a finished layout.
        waitFor { list.adapter?.itemCount == 3 && list.childCount == 3 }
        val cell = list.layoutManager!!.findViewByPosition(1)!!
        // A cell narrower than half the list means two cells share a row.
        assertTrue(cell.width < list.width / 2)
        val title = cell.findViewById<TextView>(R.id.publicTitle)
        assertEquals("雅思 7 分全科系统班", title.text.toString())
        assertTrue(title.lineCount <= title.maxLines)
        // The last line ends at the text's full length, so no part of the title is cut off.
        assertEquals(title.text.length, title.layout.getLineEnd(title.lineCount - 1))
        val button = cell.findViewById<TextView>(R.id.btnAction)
        assertEquals(1, button.lineCount)
        // The button's text fits on one line within the width left inside its padding.
        assertTrue(button.paint.measureText(button.text.toString()) <= button.width - button.totalPaddingLeft - button.totalPaddingRight)
        val count = cell.findViewById<TextView>(R.id.publicDescription)
        assertEquals("320人已报名", count.text.toString())
        assertEquals(1, count.lineCount)
        assertEquals(1, cell.findViewById<TextView>(R.id.signupEndTime).lineCount)
    }

    @Test
    fun courseIntro_showsTabs_enrolsFromFreeBar_thenOffersStudy() {
        val su = signIn("13900000052")
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        CourseTestKit.installCalendar()
        // Started from the application, so the intent is read from the application's queue of
        // started activities.
        CourseComponentImpl.startCourseIntro(app, "101")
        val page = Robolectric.buildActivity(CourseIntroActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { page.findViewById<TextView>(R.id.course_name).text == "雅思口语7分冲刺公开课" }
        val tabs = page.findViewById<XTabLayout>(R.id.tab_layout)
        assertEquals(listOf("课程介绍", "主讲老师", "课程表"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The tab pages are children of CourseIntroFragment, not of the activity.
        val tabPages = page.supportFragmentManager.fragments.filterIsInstance<CourseIntroFragment>().single().childFragmentManager
        waitFor {
            tabPages.fragments.filterIsInstance<TeacherIntroFragment>().singleOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 1
        }
        val bar = page.findViewById<CourseBottomBar>(R.id.bottom_bar)
        assertTrue(bar.isPurchaseState)

        bar.findViewById<View>(R.id.freeEnrollButton).performClick()
        // startStudyButton is absent until the enrolment succeeds and the bar leaves its purchase
        // state.
        waitFor { 101 in enrolled(su) && bar.findViewById<View>(R.id.startStudyButton) != null }
        assertFalse(bar.isPurchaseState)
        bar.findViewById<View>(R.id.startStudyButton).performClick()
        val study = shadowOf(app).nextStartedActivity
        assertEquals(CourseStudyActivity::class.java.name, study.component!!.className)
        // The study screen takes the course under course_id, while the intro screen used id.
        assertEquals("101", study.getStringExtra("course_id"))
    }

    @Test
    fun myCourses_listsEnrolledCourse_refreshes_opensStudyPageWithLessons() {
        signIn("13900000053")
        // Enrolled through the API, so the list already holds the course when it opens.
        enrol(101)
        CourseComponentImpl.startMyCourse(app)
        val page = Robolectric.buildActivity(MyCourseActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter?.itemCount == 1 && list.childCount == 1 }
        assertEquals("雅思口语7分冲刺公开课", list.getChildAt(0).findViewById<TextView>(R.id.banji).text)
        assertEquals("正在直播", list.getChildAt(0).findViewById<TextView>(R.id.state).text)
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // autoRefresh returns true when a refresh starts. Waiting for it to end shows the page
        // comes back out of a reload.
        assertTrue(refresh.autoRefresh())
        waitFor { !refresh.isRefreshing }

        list.getChildAt(0).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("101", intent.getStringExtra("course_id"))
        val study = Robolectric.buildActivity(CourseStudyActivity::class.java, intent).setup().get()
        val lessons = study.findViewById<RecyclerView>(R.id.listview)
        waitFor { lessons.adapter?.itemCount == 3 }
        assertEquals("进入直播", study.findViewById<TextView>(R.id.study).text)

        enrol(202) // its latest lesson is a recorded one (state 4)
        CourseStudyActivity.startActivity(app, "202")
        val recorded = Robolectric.buildActivity(CourseStudyActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { recorded.findViewById<RecyclerView>(R.id.listview).adapter?.itemCount == 2 }
        val button = recorded.findViewById<TextView>(R.id.study)
        assertEquals(View.VISIBLE, button.visibility)
        // For a course whose latest lesson is recorded, the button offers 开始学习 and opens
        // VodCourseActivity with the lesson id from the server's data.
        assertEquals("开始学习", button.text)
        button.performClick()
        val vod = shadowOf(recorded).nextStartedActivity
        assertEquals(VodCourseActivity::class.java.name, vod.component!!.className)
        assertEquals("2021", vod.getStringExtra("lesson_id"))
    }
}
