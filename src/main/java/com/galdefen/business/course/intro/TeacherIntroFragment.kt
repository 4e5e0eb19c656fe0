package com.galdefen.business.course.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.galdefen.android.framework.util.ImageUrlUtil
import com.galdefen.business.course.R
import com.galdefen.business.course.TeacherIntro

/**
 * The intro page's "主讲老师" tab: the course's teachers.
 */
class TeacherIntroFragment : Fragment() {

    private lateinit var viewModel: CourseIntroViewModel
    private lateinit var courseId: String

    companion object {
        private const val COURSE_ID = "course_id"
        fun newInstance(courseId: String): Fragment =
            TeacherIntroFragment().apply { arguments = bundleOf(COURSE_ID to courseId) }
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
        viewModel.teacherIntrosLiveViewData.observe(viewLifecycleOwner, stateFrame)
        stateFrame.setOnReloadListener(object : StateFrameLayout.OnReloadListener {
            override fun onReload(view: View) {
                viewModel.getTeachIntroData(courseId)
            }
        })
        viewModel.teacherIntrosLiveViewData.observe(viewLifecycleOwner, Observer {
            it?.data?.let { list -> view.findViewById<RecyclerView>(R.id.recycler_view).adapter = TeacherAdapter(list) }
        })
        if (!viewModel.teacherIntrosLiveViewData.isLoadSuccess()) viewModel.getTeachIntroData(courseId)
    }

    private class TeacherAdapter(val list: List<TeacherIntro>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ce_item_teacher_intro, parent, false)
        ) {}

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val teacher = list[position]
            with(holder.itemView) {
                findViewById<TextView>(R.id.teacher_name).text = teacher.name
                findViewById<TextView>(R.id.teacher_title).text = teacher.title
                findViewById<TextView>(R.id.teacher_intro).text = teacher.intro
                val avatar = findViewById<ImageView>(R.id.teacher_avatar)
                Glide.with(avatar).load(ImageUrlUtil.getUrl(teacher.avatar)).placeholder(R.drawable.ce_mrleibiaotu).into(avatar)
            }
        }
    }
}
