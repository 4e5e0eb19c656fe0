/*
 * Robolectric tests for the course module's rules: the sign-up countdown, the label on each public
 * course row, the lessons written into the phone's calendar, and the course page's bottom bar. The
 * countdown test replaces the RxJava schedulers with virtual time and restores them in a finally
 * block. The other tests drive real views in a throwaway host activity and wait on the main looper
 * through CourseTestKit.waitFor. The calendar test relies on the stub server and the in-memory
 * calendar provider from CourseTestKit, so signIn must run before installCalendar and the inserts.
 */
package com.galdefen.business.course

import android.content.ContentValues
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galdefen.business.course.CourseTestKit.app
import com.galdefen.business.course.CourseTestKit.waitFor
import com.galdefen.business.course.enroll.CalendarPermissionUtil
import com.galdefen.business.course.enroll.CalendarReminderUtils
import com.galdefen.business.course.enroll.EnrollViewModel
import com.galdefen.business.course.enroll.PublicCourseViewHolder
import com.galdefen.business.course.intro.BottomBarOnClickEvents
import com.galdefen.business.course.intro.CourseBottomBar
import com.galdefen.business.course.tab.CountdownEvents
import com.galdefen.business.course.tab.PublicCourseCellAdapter
import com.galdefen.business.course.tab.TimeCountdownEntity
import com.galdefen.business.course.tab.TimeCountdownHandler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** The rules J5-J7 rest on. */
@RunWith(RobolectricTestRunner::class)
class CourseRulesTest {

    /**
     * Applies the course theme before setup() so that inflating the module's views finds the
     * attributes they resolve from it.
     */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.CourseTheme) }.setup().get()

    @Test
    fun countdown_borrowsAcrossUnits_andStopsAtDeadline() {
        // The countdown runs its ticks on the computation scheduler. Swapping that scheduler for a
        // TestScheduler means time moves only when the test calls triggerActions or advanceTimeBy.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // A trampoline main thread delivers each tick to the callbacks at once, on the test
        // thread, so ticks can be read right after the clock is advanced.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        try {
            val ticks = ArrayList<TimeCountdownEntity>()
            var stops = 0
            val events = object : CountdownEvents {
                override fun onCountdown(entity: TimeCountdownEntity) { ticks += entity }
                override fun onStop() { stops++ }
            }
            // The entity is built here as (seconds, minutes, hours, days). The first tick is
            // emitted at time zero and already shows one second gone: 86,401,000 ms reads 1 day 0
            // s. One more second then borrows across every unit, giving 0 days 23:59:59.
            val day = TimeCountdownHandler(86_401_000) // 1 day 1 s
            day.countdown(events)
            clock.triggerActions()
            assertEquals(TimeCountdownEntity(0, 0, 0, 1), ticks.last())
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            assertEquals(TimeCountdownEntity(59, 59, 23, 0), ticks.last())

            // Stops the first countdown so that its ticks do not mix into the list checked next.
            day.stop()
            ticks.clear()
            val handler = TimeCountdownHandler(3_000)
            handler.countdown(events)
            clock.advanceTimeBy(2, TimeUnit.SECONDS)
            // A 3 s countdown ticks at 0 s, 1 s and 2 s, showing 2, 1 and 0 seconds. onStop has
            // not fired yet at this point.
            assertEquals(listOf(2, 1, 0), ticks.takeLast(3).map { it.second })
            assertEquals(0, stops)
            clock.advanceTimeBy(1, TimeUnit.SECONDS) // the deadline
            assertEquals(1, stops)
            // Five further seconds bring no second onStop, so the countdown ends for good at its
            // deadline.
            clock.advanceTimeBy(5, TimeUnit.SECONDS)
            assertEquals(1, stops)
        } finally {
            RxJavaPlugins.reset()
            RxAndroidPlugins.reset()
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    fun rowButton_followsUserStatusPriceAndDeadline() {
        val host = host()
        val now = System.currentTimeMillis()
        // Builds a row whose deadline is endIn after now, so a negative endIn gives a course whose
        // sign-up has already closed. The start is now, and status and price are the fields the
        // row label depends on.
        fun course(id: Int, status: Int, price: String, endIn: Long) = CourseListItemEntity(
            id, "课程$id", null, null, "每周六", false, listOf("口语"), 10, now, now + endIn, 86_400_000L, status, price
        )
        val adapter = PublicCourseCellAdapter().apply {
            viewModel = ViewModelProvider(host).get(EnrollViewModel::class.java)
            lifecycleOwner = host
            requestMillis = now
        }
        // The tall screen from @Config lets all five rows be laid out as children, which the
        // childCount checks need.
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        host.setContentView(list)
        // The rows cover the cases: free with "0", free with "0.0" (checked as the same case),
        // paid, already enrolled (status 1), and deadline passed.
        adapter.setNewData(listOf(
            course(1, 0, "0", 3_600_000), course(2, 0, "0.0", 3_600_000), course(3, 0, "199", 3_600_000),
            course(4, 1, "0", 3_600_000), course(5, 0, "0", -60_000)
        ))
        waitFor { list.childCount == 5 }
        val buttons = (0 until 5).map { list.getChildAt(it).findViewById<TextView>(R.id.btnAction) }
        // Both free spellings give the same label, while the paid row and the passed deadline each
        // get a label of their own.
        assertEquals(listOf("立即报名", "立即报名", "立即查看", "报名成功", "报名截止"), buttons.map { it.text.toString() })
        // The enrolled row's button is also dimmed to half alpha.
        assertEquals(0.5f, buttons[3].alpha)
        // Only rows still open for sign-up show the countdown. The enrolled row hides it entirely
        // (GONE).
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.countdownTime).visibility)
        assertEquals(View.GONE, list.getChildAt(3).findViewById<View>(R.id.countdownTime).visibility)

        // A row rebound while its old course's label still loads keeps the new course's title.
        Glide.get(app).clearMemory()
        // Clearing Glide's memory cache just before this step makes the label image load
        // asynchronously instead of coming straight from memory.
        val holder = list.getChildViewHolder(list.getChildAt(0)) as PublicCourseViewHolder
        // Binds a course with a label image held as a local resource, then at once rebinds the
        // same holder to course 1. The late label load must not bring course 6's title back.
        holder.bindView(course(6, 0, "0", 3_600_000).copy(labelUrl = "android.resource://${app.packageName}/${R.drawable.feedback_back_icon}"), now)
        holder.bindView(course(1, 0, "0", 3_600_000), now)
        // Gives the label load about a second to finish. Each pass idles the main looper once and
        // sleeps so Glide's threads can deliver.
        repeat(50) { waitFor { true }; Thread.sleep(20) }
        assertEquals("课程1", holder.itemView.findViewById<TextView>(R.id.publicTitle).text.toString())
    }

    @Test
    fun enrolment_putsFutureLessonsIntoCalendar_withReminderMinutes() {
        // Course "101" on the stub server has two future lessons. Signing in starts that server
        // and logs a user in, which the calendar insert needs.
        CourseTestKit.signIn("13900000054")
        val calendar = CourseTestKit.installCalendar()
        // The insert runs asynchronously, so the rows are awaited rather than read at once.
        CalendarPermissionUtil.insertCalendarEvents(app, "101")
        waitFor { calendar.rows("events").size == 2 }
        val events = calendar.rows("events")
        assertEquals(listOf("雅思口语7分冲刺公开课 Part 2 人物类", "雅思口语7分冲刺公开课 Part 3 深度问答"), events.map { it["title"] })
        // The second lesson runs 90 minutes, which shows up as the gap between its start and end
        // times in milliseconds.
        assertEquals(90 * 60_000L, events[1]["dtend"]!!.toLong() - events[1]["dtstart"]!!.toLong())
        val calendars = calendar.rows("calendars")
        assertEquals(1, calendars.size)
        assertTrue(events.all { it["calendar_id"] == calendars[0]["_id"] })
        // Each event gets exactly one reminder, in event order, and each reminder is set to 15
        // minutes.
        assertEquals(events.map { it["_id"] }, calendar.rows("reminders").map { it["event_id"] })
        assertEquals(listOf("15", "15"), calendar.rows("reminders").map { it["minutes"] })

        // A second insert adds two more events but reuses the calendar it created the first time.
        CalendarPermissionUtil.insertCalendarEvents(app, "101")
        waitFor { calendar.rows("events").size == 4 }
        assertEquals(1, calendar.rows("calendars").size)
        val title = events[0]["title"]!!
        // Adds an event with the same title to a different calendar (id 99).
        calendar.insert(Uri.parse("content://com.android.calendar/events"), ContentValues().apply {
            put("title", title); put("calendar_id", 99)
        })
        CalendarReminderUtils.deleteCalendarEvent(app, title)
        // Deleting by title removes both of the module's events with that title but keeps the
        // event in calendar 99. The id comes back as the string "99" because the provider's rows
        // return every value as text.
        assertEquals(listOf("99"), calendar.rows("events").filter { it["title"] == title }.map { it["calendar_id"] })

        var granted: Boolean? = null
        // Called with the Application rather than an activity, the request reports false through
        // the callback synchronously.
        CalendarPermissionUtil.requestCalendarPermissions(app) { granted = it }
        assertEquals(false, granted)
    }

    @Test
    fun bottomBar_followsPurchaseAndPrice() {
        // The bar chooses what it shows from the course's courseid and discountPrice. The other
        // CourseIntro fields are filler.
        val bar = CourseBottomBar(host())
        val clicks = ArrayList<String>()
        bar.events = object : BottomBarOnClickEvents {
            override fun onPurchase() { clicks += "purchase" }
            override fun onAddTeacher() { clicks += "teacher" }
            override fun onStudy(courseId: String) { clicks += "study $courseId" }
            override fun onConsult() { clicks += "consult" }
        }
        fun intro(courseid: String?, price: String) = CourseIntro(
            courseid = courseid, discountPrice = price, id = 7, name = "课", picbk = "p", priceStr = "99",
            serverCurrentTime = null, signUpEndTime = null, signUpDuration = null, jumpPath = null
        )

        // A null courseid counts as not yet bought, and a price of "0" shows the free-enrol
        // button.
        bar.renderView(intro(null, "0"))
        assertTrue(bar.isPurchaseState)
        bar.findViewById<View>(R.id.freeEnrollButton).performClick()

        // An empty courseid also counts as not bought. A non-zero price shows the real price, with
        // the original price struck through and anti-aliased.
        bar.renderView(intro("", "1999"))
        assertTrue(bar.isPurchaseState)
        assertEquals("¥ 1999", bar.findViewById<TextView>(R.id.realPrice).text.toString())
        val original = bar.findViewById<TextView>(R.id.discountPrice)
        assertEquals("原价：¥ 99", original.text.toString())
        assertTrue(original.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertTrue(original.paint.isAntiAlias)
        bar.findViewById<View>(R.id.enrollButton).performClick()

        // A non-empty courseid switches the bar to its study state with a single child. The study
        // click passes that courseid on.
        bar.renderView(intro("7", "1999"))
        assertFalse(bar.isPurchaseState)
        assertEquals(1, bar.childCount)
        bar.findViewById<View>(R.id.addTeacherButton).performClick()
        bar.findViewById<View>(R.id.startStudyButton).performClick()
        // The free-enrol and paid-enrol buttons both report onPurchase, so "purchase" appears
        // twice.
        assertEquals(listOf("purchase", "purchase", "teacher", "study 7"), clicks)
    }
}
