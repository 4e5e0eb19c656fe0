/*
 * Shows the practice list for one topic, opened through start with a part id and a topic id
 * carried as intent extras. TopicListViewModel's topicDetailLiveViewData is observed twice: once
 * by the StateFrameLayout, and once by a lambda that sets the title and installs a fresh
 * TopicListAdapter. The list is fetched in onResume until a load succeeds, on a reload tap, and
 * whenever a QuestionFinishMessage arrives through EventBus. EventBus registration happens in
 * onCreate and is undone in onDestroy.
 */
package com.galdefen.ielts.business.oral.list

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.ielts.business.oral.QuestionFinishMessage
import com.galdefen.ielts.business.oral.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

private const val PART_ID = "part_id"
private const val TOPIC_ID = "topic_id"

class TopicListActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, partId: Int, topicId: String) {
            val intent = Intent(context, TopicListActivity::class.java)
            intent.putExtra(PART_ID, partId)
                .putExtra(TOPIC_ID, topicId)
            context.startActivity(intent)
        }
    }

    private lateinit var topicListViewModel: TopicListViewModel
    private var partId = 1
    private lateinit var topicId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        setContentView(R.layout.oral_topic_list_activity)
        // Missing extras fall back to part 1 and topic "0".
        partId = intent.getIntExtra(PART_ID, 1)
        topicId = intent.getStringExtra(TOPIC_ID) ?: "0"
        topicListViewModel = ViewModelProvider(this).get(TopicListViewModel::class.java)
        findViewById<ImageView>(R.id.back_button).setOnClickListener {
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.practice_list_recycler_view)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item gets 14 dp side margins. Vertically there are 14 dp above the first
                // item, 12 dp above each later one, and 14 dp below the last. A single-item list
                // takes the position 0 branch, so it gets no bottom gap.
                val w = ConvertUtils.dp2px(14f)
                outRect.right = w
                outRect.left = w
                if (parent.layoutManager == null) {
                    return
                }
                val params = view.layoutParams as? RecyclerView.LayoutParams ?: return
                // A view whose adapter position is unknown reports -1 and is spaced like a middle
                // item.
                val position: Int = params.viewAdapterPosition
                if (position == 0) {
                    outRect.top = ConvertUtils.dp2px(14f)
                } else if (position == parent.layoutManager!!.itemCount - 1) {
                    outRect.top = ConvertUtils.dp2px(12f)
                    outRect.bottom = ConvertUtils.dp2px(14f)
                } else {
                    outRect.top = ConvertUtils.dp2px(12f)
                }
            }
        })
        val stateFrameLayout = findViewById<StateFrameLayout>(R.id.state_frame)
        // Passing the StateFrameLayout as the observer lets it react to the same emissions that
        // fill the list below.
        topicListViewModel.topicDetailLiveViewData.observe(
            this,
            stateFrameLayout
        )
        stateFrameLayout.setOnReloadListener(object :
            StateFrameLayout.OnReloadListener {
            override fun onReload(view: View) {
                topicListViewModel.getTopicList(topicId)
            }
        })
        topicListViewModel.topicDetailLiveViewData.observe(
            this,
            { topicDetailViewData ->
                findViewById<TextView>(R.id.topic_name).text =
                    topicDetailViewData.data?.title
                // Each emission replaces the adapter. Null data gives an empty list, and null
                // parts are dropped before parts and questions are flattened into rows.
                findViewById<RecyclerView>(R.id.practice_list_recycler_view).adapter =
                    TopicListAdapter(partId, topicId).apply {
                        submitList(topicDetailViewData.data?.partList.orEmpty().filterNotNull().convert())
                    }
            })
        EventBus.getDefault().register(this)
    }

    @Subscribe
    internal fun onQuestionFinishMessage(questionFinishMessage: QuestionFinishMessage) {
        Timber.tag(
            javaClass.simpleName
        ).i("刷新页面:" + questionFinishMessage)
        topicListViewModel.getTopicList(topicId)
    }

    override fun onResume() {
        super.onResume()
        // onCreate starts no fetch, so the first resume loads the list; later resumes refetch only
        // while no load has succeeded.
        if (!topicListViewModel.topicDetailLiveViewData.isLoadSuccess) {
            topicListViewModel.getTopicList(topicId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }
}
