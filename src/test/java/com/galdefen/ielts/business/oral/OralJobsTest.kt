/*
 * Robolectric tests for the three oral flows a user reaches from OralComponentImpl or from the
 * screen before it. The first goes from the oral tab's parts and categories to a topic's question
 * list and the rules sheet. The second is practising one question by recording, uploading and
 * viewing the model answer. The third is the older oral screen filtering topics by tag. RxJava's
 * computation scheduler is replaced by a TestScheduler, so recording timers move only when the
 * clock is advanced. The Microphone shadow gives every recording a file. Each new screen is built
 * from the intent the previous screen started.
 */
package com.galdefen.ielts.business.oral

import android.Manifest
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galdefen.ielts.business.oral.home.OralActivity
import com.galdefen.ielts.business.oral.home.OralTabLayout
import com.galdefen.ielts.business.oral.home.OralTopicTagLayout
import com.galdefen.ielts.business.oral.home.RuleIntroDialog
import com.galdefen.ielts.business.oral.list.TopicListActivity
import com.galdefen.ielts.business.oral.practice.AnswerFragment
import com.galdefen.ielts.business.oral.practice.TopicPracticeActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/** The three oral jobs, each from OralComponentImpl / the screen that leads there. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Microphone::class], qualifiers = TALL_SCREEN)
class OralJobsTest {
    /**
     * One virtual clock per test instance. tearDown puts the real computation scheduler back.
     */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        StubServer.start()
        playableMedia()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun oralTabLeadsFromPartsAndCategoriesToTopicsAndShowsTheRules() {
        // A bare activity hosts the tab fragment in its content view, as the app's main screen
        // would.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = OralComponentImpl.getOralTabFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val topics = { host.findViewById<RecyclerView>(R.id.oral_part_recycler_view) }
        // findViewById returns null until the fragment's views exist, so a missing list counts as
        // zero rows.
        waitUntil("part 1 topics") { topics()?.childCount ?: 0 > 0 }
        assertEquals(listOf("人物", "事物", "地点"), host.view<RecyclerView>(R.id.category_tab_layout).rows().map { it.texts()[0] })
        assertTrue(topics().rows()[0].texts()[0].startsWith("Work or studies"))
        // The first category, which is selected at the start, holds two Part 1 topics.
        assertEquals(2, topics().adapter!!.itemCount) // the first category's topics
        host.view<RecyclerView>(R.id.category_tab_layout).rows()[1].performClick()
        waitUntil("second category's topics") { host.window.decorView.texts().contains("Mobile phones") }
        // Progress in the second category is shown against the topic's three questions.
        assertTrue(topics().rows()[0].findViewById<TextView>(R.id.tv_progress).text.endsWith("/3"))

        topics().rows()[0].performClick()
        val list = Robolectric.buildActivity(TopicListActivity::class.java, nextStarted()).setup().get()
        val rows = { list.view<RecyclerView>(R.id.practice_list_recycler_view).rows() }
        waitUntil("questions") { rows().size > 1 }
        assertEquals("Work or studies", list.view<TextView>(R.id.topic_name).text.toString())
        // Row 0 of the question list is a header, and the questions start at row 1.
        assertEquals("Part 1", rows()[0].texts()[0])

        host.view<android.view.View>(R.id.oral_rule_button).performClick()
        // The sheet is a child fragment of the tab, tagged with its title. The wait ends once its
        // view has been created.
        waitUntil("rules sheet") { tab.childFragmentManager.findFragmentByTag("规则介绍")?.view != null }
        val sheet = tab.childFragmentManager.findFragmentByTag("规则介绍") as RuleIntroDialog
        assertTrue(sheet.requireView().texts().any { it.contains("口语机经使用规则") })
    }

    @Test
    fun practiceRecordsAndUploadsAnAnswerAndShowsTheModelAnswer() {
        login("13900000001")
        // Recording needs the permission granted before the record button is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        TopicListActivity.start(host(), 1, "t101")
        val list = Robolectric.buildActivity(TopicListActivity::class.java, nextStarted()).setup().get()
        val questions = { list.view<RecyclerView>(R.id.practice_list_recycler_view).rows() }
        waitUntil("questions") { questions().size > 1 }
        questions()[1].performClick()
        val practice = Robolectric.buildActivity(TopicPracticeActivity::class.java, nextStarted()).setup().get()
        val recordBtn = practice.view<ImageView>(R.id.recordBtn)
        waitUntil("question pushed to the record bar") { practice.findViewById<RecyclerView>(R.id.practice_recycler_view)?.childCount ?: 0 > 0 }
        val page = { practice.view<RecyclerView>(R.id.practice_recycler_view) }
        // Tapping row 1 opens the topic's first question of three.
        assertEquals("Part 1 (1/3)", practice.view<TextView>(R.id.practice_title).text.toString())
        assertTrue(page().rows()[0].texts().contains("Do you work or are you a student?"))
        assertEquals("还没有回答，点击下方按钮开始录音吧", page().rows()[1].texts()[0])
        // 23 items: the rows ahead of the answers plus the answers the stub server serves for this
        // question.
        assertEquals(20 + 3, page().adapter!!.itemCount)

        // The first tap shows the model answer in the "questionDetail" fragment and the second
        // hides it, so recording starts with the page uncovered.
        practice.view<android.view.View>(R.id.show_answer).performClick()
        val answer = practice.supportFragmentManager.findFragmentByTag("questionDetail") as AnswerFragment
        idle()
        assertTrue(answer.requireView().findViewById<TextView>(R.id.answer_detail).text.startsWith("Sample answer"))
        practice.view<android.view.View>(R.id.show_answer).performClick()

        recordBtn.performClick()
        idle()
        // Six virtual seconds keeps the recording above the shortest length the bar accepts.
        clock.advanceTimeBy(6, TimeUnit.SECONDS)
        idle()
        recordBtn.performClick()
        // The right-hand button saves and uploads. Row 1 then lists the new answer with no likes
        // yet, and the bar returns to its ready prompt.
        practice.view<ImageView>(R.id.rightButton).performClick()
        waitUntil("uploaded answer listed") { page().rows()[1].texts().contains("0人点赞") }
        assertEquals("点击开始录音", practice.view<TextView>(R.id.recordTips).text.toString())
        // When the practice screen finishes, the topic list refreshes: question 1 is marked done
        // and the header shows 1 of 3.
        waitUntil("topic list refreshed") { questions().getOrNull(1)?.findViewById<ImageView>(R.id.practice_state)?.isSelected == true }
        assertEquals(listOf("Part 1", "练习进度 1/3"), questions()[0].texts())
    }

    @Test
    fun olderOralScreenFiltersTopicsByTag() {
        OralComponentImpl.startOralActivity(host())
        val screen = Robolectric.buildActivity(OralActivity::class.java, nextStarted()).setup().get()
        val topics = { screen.view<RecyclerView>(R.id.oral_part_recycler_view).rows() }
        val tags = { screen.view<OralTopicTagLayout>(R.id.oral_tag_layout).rows() }
        // The older screen loads its three tags and two topics from the stub server before any
        // filtering.
        waitUntil("tags and topics") { tags().size == 3 && topics().size == 2 }
        assertEquals(listOf("Part 1", "Part 2"), screen.view<OralTabLayout>(R.id.oral_tab_layout).texts())
        assertEquals("2026年9-12月题库", screen.view<TextView>(R.id.oral_topic_date).text.toString())
        // Picking the second tag leaves only the topic that carries it.
        tags()[1].performClick()
        waitUntil("filtered topics") { topics().size == 1 }
        assertEquals("Mobile phones", topics()[0].findViewById<TextView>(R.id.title).text.toString())
    }
}
