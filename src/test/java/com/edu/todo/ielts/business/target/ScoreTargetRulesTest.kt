package com.edu.todo.ielts.business.target

import android.graphics.Rect
import android.os.Looper
import android.widget.RadioButton
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.edu.todo.ielts.business.target.fragment.AverageGridItemDecoration
import com.edu.todo.ielts.business.target.fragment.ChooseExamTimeFragment
import com.edu.todo.ielts.business.target.fragment.SelectionAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class ScoreTargetRulesTest {

    @Test
    fun stageConfirmNeedsAChildWhenTheGroupHasChildren() {
        val p = TargetPages()
        p.nav.navigate(R.id.target_working_state)
        p.waitForPage(R.id.target_working_state)
        assertFalse(p.confirmEnabled())
        p.pick(R.id.main_selection, 0) // 本科 has years
        assertFalse(p.confirmEnabled())
        assertEquals(View.VISIBLE, p.view<View>(R.id.sub_selection).visibility)
        p.pick(R.id.sub_selection, 2) // 大三
        assertTrue(p.confirmEnabled())
        p.pick(R.id.main_selection, 2) // 博士 has none
        assertTrue(p.confirmEnabled())
        assertEquals(View.GONE, p.view<View>(R.id.sub_selection).visibility)
    }

    @Test
    fun aPastScoreCountsOnlyWhenPickedOnTheWheel() {
        val p = TargetPages()
        val answers = viewModel(p).userInfo
        p.nav.navigate(R.id.target_ielts_experience)
        p.waitForPage(R.id.target_ielts_experience)
        p.pick(R.id.main_selection, 0) // 考过
        assertFalse(p.confirmEnabled())
        p.dragWheel(0) // stays on 请选择
        assertFalse(p.confirmEnabled())
        p.dragWheel(3) // 4.0
        assertTrue(p.confirmEnabled())
        assertEquals("4.0", answers.historyScore)
        p.pick(R.id.main_selection, 1) // 没考过
        assertTrue(p.confirmEnabled())
        assertNull(answers.historyScore)
    }

    @Test
    fun coursesAreAskedByPastScore() {
        StubServer.start()
        val p = TargetPages()
        assertEquals(listOf(3102, 3103), fetchedCourseIds(p, null))
        assertEquals(listOf(3101, 3102), fetchedCourseIds(TargetPages(), "6.5"))
    }

    @Test
    fun aSecondQuickTapDoesNotMoveOnAgain() {
        val p = TargetPages()
        val start = p.view<View>(R.id.start_button)
        repeat(2) { p.tap(start) }
        p.waitForPage(R.id.target_working_state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(p.nav.graph.startDestination, p.nav.previousBackStackEntry?.destination?.id)

        p.nav.navigate(R.id.target_ielts_experience)
        p.waitForPage(R.id.target_ielts_experience)
        p.pick(R.id.main_selection, 1) // 没考过
        val confirm = p.view<View>(R.id.confirm_button)
        repeat(2) { p.tap(confirm) }
        p.waitForPage(R.id.target_target_score)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(R.id.target_ielts_experience, p.nav.previousBackStackEntry?.destination?.id)
    }

    @Test
    fun theExamDayStaysInsideAShorterMonth() {
        val p = TargetPages()
        @Suppress("DEPRECATION") val page = ChooseExamTimeFragment.newInstance()
        p.host.childFragmentManager.beginTransaction().add(R.id.nav_host_fragment, page).commitNow()
        val view = page.requireView()
        view.findViewById<RadioButton>(R.id.nextYear).performClick()
        p.dragWheel(30, view.findViewById(R.id.wheelDay)) // 31日 of January
        p.dragWheel(1, view.findViewById(R.id.wheelMonth)) // February
        view.findViewById<View>(R.id.nextStep).performClick()
        val year = Calendar.getInstance().get(Calendar.YEAR) + 1
        assertEquals("$year-02-28", viewModel(p).userInfo.examinationtime!!.take(10))
    }

    private fun viewModel(p: TargetPages) =
        androidx.lifecycle.ViewModelProvider(p.activity).get(ScoreTargetViewModel::class.java)

    private fun fetchedCourseIds(p: TargetPages, historyScore: String?): List<Int> {
        val vm = viewModel(p)
        vm.userInfo.historyScore = historyScore
        vm.fetchRecommendCourse()
        p.waitFor("courses") { vm.recommendCourse.value?.data != null }
        return vm.recommendCourse.value!!.data!!.map { it.id }
    }

    @Test
    fun gridDecorationSpreadsEachItemByItsOwnPosition() {
        val rv = RecyclerView(RuntimeEnvironment.getApplication())
        val decoration = AverageGridItemDecoration { 80f }
        rv.layoutManager = GridLayoutManager(rv.context, 3)
        rv.addItemDecoration(decoration)
        rv.adapter = SelectionAdapter(Array(6) { "$it" }, 80) {}
        rv.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 300, 500)
        // Asked again once all six are laid out, each item gets the offsets of its own cell:
        // 300 px in 3 cells of 100, 80 px items 30 px apart shift by 0, 10 and 20; the second row is 12dp lower.
        val offsets = (0 until 6).map { position ->
            Rect().also { decoration.getItemOffsets(it, rv.layoutManager!!.findViewByPosition(position)!!, rv, RecyclerView.State()) }
                .let { it.left to it.top }
        }
        val top = (12 * rv.resources.displayMetrics.density).toInt()
        assertEquals(listOf(0 to 0, 10 to 0, 20 to 0, 0 to top, 10 to top, 20 to top), offsets)
    }
}
