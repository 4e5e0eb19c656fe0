/*
 * Holds one lesson row's six views, found once when the holder is created so that each later bind
 * reuses them; each field is nullable because findViewById may return null.
 */
package com.galdefen.business.course.live

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.galdefen.business.course.R

class KeChengDetailViewHolder (view:View):RecyclerView.ViewHolder(view){
    var kejieshu:TextView? = view.findViewById(R.id.kejieshu);
    var kejiename:TextView? = view.findViewById(R.id.kejiename)
    var teachername:TextView? = view.findViewById(R.id.teachername)
    var study:TextView? = view.findViewById(R.id.study)
    var zhiBo:TextView? = view.findViewById(R.id.zhibo)
    var audioView: LottieAnimationView? = view.findViewById(R.id.audioview);
}
