/*
 * Shows a course's lessons as a scrolling list, one row per DataBean, and routes taps on a row to
 * a StartLiveCourseEvents listener. Each bind first resets the row to its grey default look, then
 * restyles it by the lesson's numeric type. Type 1 also shows a tinted Lottie animation. The tap
 * action is chosen by the same type: some types only show a short toast, others call the listener
 * set through setOnClickEvent.
 */
package com.galdefen.business.course.live

import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.blankj.utilcode.util.ToastUtils
import com.galdefen.business.course.DataBean
import com.galdefen.business.course.R

class KeChengDetailAdapter(var courseid:String) : ListAdapter<DataBean, KeChengDetailViewHolder>(
    object : DiffUtil.ItemCallback<DataBean>() {
        override fun areItemsTheSame(oldItem: DataBean, newItem: DataBean): Boolean {
            // Compares by reference, so a new list holding equal but distinct objects counts every
            // item as removed and re-added.
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: DataBean, newItem: DataBean): Boolean {
            // Relies on DataBean's equals to decide whether a row must be rebound.
            return oldItem == newItem
        }
    }
) {
    // Stays null until setOnClickEvent is called; taps that would open a lesson do nothing until
    // then.
    private var clickEvent:StartLiveCourseEvents? = null

   fun setOnClickEvent(event:StartLiveCourseEvents){
       clickEvent = event
   }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeChengDetailViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ce_lesson_item, parent, false)
        return KeChengDetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: KeChengDetailViewHolder, position: Int) {
        val bean = getItem(position)
        // Positional destructuring: lessonName through teacherName are DataBean's third to eighth
        // components, so reordering DataBean's properties silently changes which text lands where.
        val (_, _, lessonName, lessonIndex, type, studyText, zhiboTime, teacherName) = bean

        // Holders are recycled, so every style that a type branch may change is reset here;
        // otherwise a row reused from a live lesson would keep its orange text and visible
        // animation.
        holder.study!!.setTextColor(Color.parseColor("#c8c8c8"))
        holder.study!!.setBackgroundResource(0)
        holder.audioView!!.visibility = View.GONE
        holder.kejieshu!!.text = lessonIndex
        holder.kejieshu!!.setTextColor(Color.parseColor("#dedede"))
        holder.kejiename!!.setTextColor(Color.parseColor("#222222"))
        holder.kejiename!!.text = lessonName
        holder.teachername!!.text = teacherName
        holder.study!!.text = studyText
        holder.zhiBo!!.text = zhiboTime
        holder.zhiBo!!.setTextColor(Color.parseColor("#c8c8c8"))

        // Hides the time view both for null and for "" times.
        if (TextUtils.isEmpty(zhiboTime)) {
            holder.zhiBo!!.visibility = View.GONE
        } else {
            holder.zhiBo!!.visibility = View.VISIBLE
        }
        // type: 1 live, 2 not started, 3 playback, 4 playback being generated, 5 studying, 6 vod
        when (type) {
            // Type 3 keeps the grey default text and only swaps the background.
            3 -> {
                holder.study!!.setBackgroundResource(R.drawable.ce_anhuifang)

            }
            5 -> {
                holder.study!!.setBackgroundResource(R.drawable.ce_anzhengzaixue)
                holder.study!!.setTextColor(Color.parseColor("#fac41e"))
            }
            1 -> {
                holder.audioView!!.visibility = View.VISIBLE
                // KeyPath("**") matches every layer, so the whole animation is tinted; a callback
                // is added again each time a holder is bound as type 1.
                holder.audioView!!.addValueCallback(
                    KeyPath("**"),
                    LottieProperty.COLOR_FILTER,
                    object : SimpleLottieValueCallback<ColorFilter> {
                        override fun getValue(frameInfo: LottieFrameInfo<ColorFilter>): ColorFilter? {
                            return PorterDuffColorFilter(Color.parseColor("#FF654F"), PorterDuff.Mode.SRC_ATOP)
                        }
                    }
                );
                holder.study!!.setTextColor(Color.parseColor("#fac41e"))
                holder.kejieshu!!.setTextColor(Color.parseColor("#000000"))
                holder.kejiename!!.setTextColor(Color.parseColor("#000000"))
                holder.zhiBo!!.setTextColor(Color.parseColor("#ff6023"))
                holder.study!!.setBackgroundResource(R.drawable.ce_anzhengzaixue)
            }
        }

        // A new listener is set on each bind so it captures this row's bean and type, not those of
        // an earlier binding.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                 // Types 3 and 5 both open playback; types 2 and 4 only show a toast; any other
                 // value does nothing on tap.
                 when(type){
                     2->{
                         ToastUtils.showShort("课程未开始")
                     }
                     4->{
                         ToastUtils.showShort("回放生成中");
                     }
                     1->{
                         clickEvent?.onStartLive(view!!.context,bean)
                     }
                     3->{
                         clickEvent?.onStartPlayback(view!!.context,bean)
                     }

                     5->{
                         clickEvent?.onStartPlayback(view!!.context,bean)
                     }
                     6->{
                        clickEvent?.onStartVod(view!!.context,bean)
                     }
                 }
            }

        })
    }
}
