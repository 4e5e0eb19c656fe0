/*
 * Shows a list of course entries in a RecyclerView, diffing submitted lists and binding each
 * entry's text, progress, cover image and status-dependent styling. onBindViewHolder reads one
 * DataBean and resets the recycled holder to default styling. It then overrides that styling by
 * the isready value and installs click listeners that route to a live page or to course detail
 * through CourseComponentImpl.INSTANCE. Only the last row shows view2.
 */
package com.galdefen.business.course.mycourse;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.edu.todo.ielts.service.statistics.ButtonClickEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.galdefen.business.course.CourseComponentImpl;
import com.galdefen.business.course.MyKebiaoBean;
import com.galdefen.business.course.R;

class MyCourseAdapter extends ListAdapter<MyKebiaoBean.DataBean,MyCourseAdapter.ViewHolder> {

    /**
     * One tracker instance is shared by every row, and live-watch clicks report through it.
     */
    private final ButtonClickEvent buttonClickEvent = new ButtonClickEvent("我的课程");

    protected MyCourseAdapter() {
        super(new DiffUtil.ItemCallback<MyKebiaoBean.DataBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull MyKebiaoBean.DataBean oldItem, @NonNull MyKebiaoBean.DataBean newItem) {
                // Items match only when they are the same object reference, so a new list holding
                // equal but separately built beans is treated as different items and rebound.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull MyKebiaoBean.DataBean oldItem, @NonNull MyKebiaoBean.DataBean newItem) {
                // This is reached only for pairs that passed the reference check above, and it
                // defers to DataBean's equals.
                return oldItem.equals(newItem);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The parent is passed so the item gets its layout params, and attachToRoot is false
        // because RecyclerView adds the view itself.
        return new ViewHolder(inflater.inflate(R.layout.ce_item_kebiao, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyKebiaoBean.DataBean data = getItem(position);
        String bName = data.getBname();
        String hName = data.getHname();
        int courseId = data.getCourseid();
        String shownameBeta = data.getShownameBeta();
        String className = data.getClassname();
        int isReady = data.getIsready();
        int liveid = data.getLiveid();   // 直播id
        int precent = data.getPrecent();
        String imgUrl = data.getPicbk();
        String showCourseTime = data.getShowCourseTime();
        holder.kejieshu.setText(bName +"/" + hName);
        holder.banji.setText(className);
        holder.time.setText(showCourseTime);
        holder.progressBar.setProgress(precent);
        // The colour, background, text and animation visibility are reset first because holders
        // are recycled; without this a row that once showed status 2 would keep its background and
        // visible animation.
        holder.state.setTextColor(Color.parseColor("#fbd45d"));
        holder.liveLl.setBackgroundResource(0);
        holder.state.setText(shownameBeta);
        holder.gif.setVisibility(View.GONE);
        // Status 2 gets gold text, the matching background and a visible, tinted animation, and
        // any status not matched below keeps the defaults set above.
        if (isReady == 2){
            holder.state.setTextColor(Color.parseColor("#fbd45d"));   // 安正在学，黑金色
            holder.liveLl.setBackgroundResource(R.drawable.ce_anzhengzaixue);  // 底色也为黑金
            holder.gif.setVisibility(View.VISIBLE);
            // gif 着色
            holder.gif.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<ColorFilter>() {
                @Override
                public PorterDuffColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                    return  new PorterDuffColorFilter(Color.parseColor("#fbd45d"), PorterDuff.Mode.SRC_ATOP);
                }
            });
        }else if (isReady == 1){
            holder.liveLl.setBackgroundResource(0);
        }else if (isReady == 3 | isReady == 4){
            holder.state.setTextColor(Color.parseColor("#c8c8c8"));
        }

        // On the status area, status 2 opens the live page and records a track event, 5 or 6 does
        // nothing beyond the auto-track call, and every other status opens course detail.
        holder.liveLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReady == 2){
                    startLivePage(view.getContext(),className,courseId,liveid);
                    buttonClickEvent.track("观看视频");
                }else if (isReady == 6 | isReady == 5){

                }else {
                    startCourseDetailPage(view.getContext(),courseId);
                }

                // The SensorsData click report runs in every branch, including the one that does
                // nothing.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        // Glide ties the request to the ImageView, so a recycled holder gets its earlier load
        // replaced, and the placeholder is shown while the URL loads.
        Glide.with(holder.image)
                .load(imgUrl)
                .placeholder(R.drawable.ce_mrleibiaotu)
                .into(holder.image);

        // A whole-row tap ignores statuses 5 and 6 and opens course detail for all others,
        // including status 2, which opens detail here rather than live.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReady == 5 | isReady ==6){

                }else {
                    startCourseDetailPage(view.getContext(),courseId);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The else branch is needed because a recycled holder that was once last would otherwise
        // keep view2 visible.
        if (position == getItemCount()-1){
            holder.view2.setVisibility(View.VISIBLE);
        }else {
            holder.view2.setVisibility(View.GONE);
        }

    }

    private void startLivePage(Context context,String className,int courseId,int liveId){
        CourseComponentImpl.INSTANCE.startLivePage(context, className, courseId, liveId);
    }

    private void startCourseDetailPage(Context context,int courseId){
        // The detail page takes the id as a string, so for example 123 becomes "123".
        CourseComponentImpl.INSTANCE.startCourseDetail(context,courseId+"");
    }

    /**
     * Child views are looked up once when the holder is created and are then reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        View view,view2;
        TextView banji,kejieshu,state,time;
        ProgressBar progressBar;
        ImageView image;
        LottieAnimationView gif; // anzheng
        View liveLl;
        RoundedCornersFrameLayout roundedCornersFrameLayout;
        ViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            view2 = itemView.findViewById(R.id.view2);
            banji = itemView.findViewById(R.id.banji);
            kejieshu = itemView.findViewById(R.id.kejieshu);
            state = itemView.findViewById(R.id.state);
            time = itemView.findViewById(R.id.time);
            progressBar = itemView.findViewById(R.id.progress);
            image = itemView.findViewById(R.id.image);
            gif = itemView.findViewById(R.id.gif);
            liveLl = itemView.findViewById(R.id.live_ll);
            roundedCornersFrameLayout = itemView.findViewById(R.id.round_corner_frame_layout);
            // A 10dp corner radius is converted to pixels, for example 30 px at density 3.
            roundedCornersFrameLayout.setCorners(ConvertUtils.dp2px(10f));
        }
    }
}
