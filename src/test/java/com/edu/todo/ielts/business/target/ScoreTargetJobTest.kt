package com.edu.todo.ielts.business.target

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.TargetRoutes

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class ScoreTargetJobTest {

    @Test
    fun newUserAnswersReachTheServerAndTheCarouselShowsTheirCourses() {
        val server = StubServer.start()
        val user = loginNewUser(server)
        val p = TargetPages()

        p.view<TextView>(R.id.start_button).performClick()
        p.waitForPage(R.id.target_working_state)
        p.pick(R.id.main_selection, 0) // 本科
        p.pick(R.id.sub_selection, 1) // 大二
        p.confirmTo(R.id.target_examination_purpose)
        p.pick(R.id.main_selection, 0) // 留学
        p.confirmTo(R.id.target_ielts_experience)
        p.pick(R.id.main_selection, 0) // 考过
        p.dragWheel(8) // 6.5
        p.confirmTo(R.id.target_target_score)
        p.pick(R.id.main_selection, 4) // 7.0分
        p.confirmTo(R.id.target_submit)
        p.waitForPage(R.id.target_recommend_course)

        val carousel = p.view<RecyclerView>(R.id.course_recycler_view)
        p.waitFor("courses") { carousel.adapter?.itemCount == 2 && carousel.findViewHolderForAdapterPosition(0) != null }
        val card = carousel.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("12873人已加入", card.findViewById<TextView>(R.id.user_count).text.toString())
        assertEquals("限时999元  原价:￥1999", card.findViewById<TextView>(R.id.price_text).text.toString())
        assertEquals(4, p.view<RecyclerView>(R.id.features_recycler_view).adapter?.itemCount)

        p.waitFor("answers saved") { user.data[TargetRoutes.ANSWERS] != null }
        assertEquals(
            mapOf("workstate" to "大二", "grade" to "本科", "historyScore" to "6.5", "target" to "7.0",
                "examinationtime" to "", "motivation" to "留学"),
            user.data[TargetRoutes.ANSWERS]
        )
    }
}
