/*
 * Builds the teacher tab on IntroListFragment: it loads the course's teachers by id and binds each
 * one to a row with name, title, intro text and an avatar loaded by Glide.
 */
package com.galdefen.business.course.intro

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galdefen.android.framework.util.ImageUrlUtil
import com.galdefen.business.course.R
import com.galdefen.business.course.TeacherIntro

/**
 * The intro page's "主讲老师" tab: the course's teachers.
 */
class TeacherIntroFragment : IntroListFragment<TeacherIntro>() {

    companion object {
        /**
         * Use this factory, because the base class reads the course id from these arguments in
         * onCreate.
         */
        fun newInstance(courseId: String): Fragment =
            TeacherIntroFragment().apply { arguments = bundleOf(COURSE_ID to courseId) }
    }

    override fun liveData() = viewModel.teacherIntrosLiveViewData

    /**
     * The base class also calls this when the state frame's reload is tapped.
     */
    override fun load() = viewModel.getTeachIntroData(courseId)

    override fun adapter(list: List<TeacherIntro>) = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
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
                // Glide.with(avatar) ties the request to the lifecycle of the view's host. The
                // placeholder shows until the image arrives, and into replaces any earlier request
                // on a recycled row.
                Glide.with(avatar).load(ImageUrlUtil.getUrl(teacher.avatar)).placeholder(R.drawable.ce_mrleibiaotu).into(avatar)
            }
        }
    }
}
