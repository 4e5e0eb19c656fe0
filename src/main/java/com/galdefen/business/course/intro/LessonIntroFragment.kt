package com.galdefen.business.course.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.galdefen.business.course.LessonIntro
import com.galdefen.business.course.R

/**
 * The intro page's "课程表" tab: the course's lessons in order.
 */
class LessonIntroFragment : Fragment() {

    private lateinit var viewModel: CourseIntroViewModel
    private lateinit var courseId: String

    companion object {
        private const val COURSE_ID = "course_id"
        fun newInstance(courseId: String): Fragment =
            LessonIntroFragment().apply { arguments = bundleOf(COURSE_ID to courseId) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseId = requireArguments().getString(COURSE_ID, "")
        viewModel = ViewModelProvider(this).get(CourseIntroViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.ce_fragment_intro_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val stateFrame = view.findViewById<StateFrameLayout>(R.id.state_frame)
        viewModel.lessonIntrosLiveData.observe(viewLifecycleOwner, stateFrame)
        stateFrame.setOnReloadListener(object : StateFrameLayout.OnReloadListener {
            override fun onReload(view: View) {
                viewModel.getLessonIntro(courseId)
            }
        })
        viewModel.lessonIntrosLiveData.observe(viewLifecycleOwner, Observer {
            it?.data?.let { list -> view.findViewById<RecyclerView>(R.id.recycler_view).adapter = LessonAdapter(list) }
        })
        if (!viewModel.lessonIntrosLiveData.isLoadSuccess()) viewModel.getLessonIntro(courseId)
    }

    private class LessonAdapter(val list: List<LessonIntro>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ce_item_lesson_intro, parent, false)
        ) {}

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val lesson = list[position]
            with(holder.itemView) {
                findViewById<TextView>(R.id.lesson_index).text = String.format("%02d", position + 1)
                findViewById<TextView>(R.id.lesson_title).text = lesson.title
                findViewById<TextView>(R.id.lesson_time).text = listOfNotNull(lesson.time, lesson.teacher).joinToString("  ")
            }
        }
    }
}
