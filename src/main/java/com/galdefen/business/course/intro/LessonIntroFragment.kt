/*
 * Builds the lesson timetable tab on IntroListFragment: it chooses the view model's lesson data,
 * loads it by course id and binds each lesson to a numbered row.
 */
package com.galdefen.business.course.intro

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galdefen.business.course.LessonIntro
import com.galdefen.business.course.R

/**
 * The intro page's "课程表" tab: the course's lessons in order.
 */
class LessonIntroFragment : IntroListFragment<LessonIntro>() {

    companion object {
        /**
         * Use this factory, because the base class reads the course id from these arguments in
         * onCreate.
         */
        fun newInstance(courseId: String): Fragment =
            LessonIntroFragment().apply { arguments = bundleOf(COURSE_ID to courseId) }
    }

    override fun liveData() = viewModel.lessonIntrosLiveData

    override fun load() = viewModel.getLessonIntro(courseId)

    override fun adapter(list: List<LessonIntro>) = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ce_item_lesson_intro, parent, false)
        ) {}

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val lesson = list[position]
            with(holder.itemView) {
                // The number comes from the position, not from the data: position 0 shows "01", 11
                // shows "12", and 99 or more shows three digits.
                findViewById<TextView>(R.id.lesson_index).text = String.format("%02d", position + 1)
                findViewById<TextView>(R.id.lesson_title).text = lesson.title
                // Missing parts are dropped rather than printed as null; for example, a time of
                // "19:00" with no teacher shows just "19:00".
                findViewById<TextView>(R.id.lesson_time).text = listOfNotNull(lesson.time, lesson.teacher).joinToString("  ")
            }
        }
    }
}
