/*
 * Shows one oral part's topic list, filtered by category tag, with a period description above it.
 * partId comes from the arguments and is passed to every topic request, together with the last
 * chosen tag code. onViewCreated prepares the list and registers with EventBus. onActivityCreated
 * wires the view model's category and topic LiveData to the tag bar, state frame and list.
 * Question-finished messages, refresh messages, the reload button and onResume after a failed or
 * missing load all call getTopicList with the same part and tag, and onDestroyView unregisters
 * from EventBus.
 */
package com.galdefen.ielts.business.oral.home

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.edu.todo.ielts.framework.views.LoadingAnimationView
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.edu.todo.ielts.framework.views.ViewState
import com.galdefen.ielts.business.oral.QuestionFinishMessage
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.RefreshMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Argument key written by newInstance and read back in onCreate.
 */
private const val PART_ID = "part_id"

class OralPartFragment : Fragment() {
    private var partId: Int = 0
    private lateinit var viewModel: OralPartViewModel
    /**
     * Stays null until a tag is tapped, and every later reload reuses the last tag code.
     */
    private var selectedTagCode: String? = null

    companion object {
        /**
         * partId is kept in the arguments Bundle, so a fragment recreated by the system gets it
         * back in onCreate.
         */
        fun newInstance(partId: Int) =
            OralPartFragment().apply {
                arguments = bundleOf(PART_ID to partId)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to part 1 when the argument is missing.
        partId = requireArguments().getInt(PART_ID, 1)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.oral_part_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This placeholder tag shows before categories arrive, and its empty callback makes
        // tapping it do nothing.
        requireView().findViewById<OralTopicTagLayout>(R.id.oral_tag_layout).setTags(
                arrayListOf("全部")
        ) { pos, tag ->

        }
        requireView().findViewById<RecyclerView>(R.id.oral_part_recycler_view).addItemDecoration(object :
                RecyclerView.ItemDecoration() {
            // Every row gets 14dp side insets. Rows after the first get 12dp on top, and the last
            // row also gets 14dp below. With three rows the top gaps are 0, 12 and 12dp, plus 14dp
            // under the third row.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = ConvertUtils.dp2px(14f)
                outRect.right = outRect.left
                if (parent.layoutManager == null) return
                // Without an adapter position the row keeps only its side insets.
                val position = (view
                    .layoutParams as? RecyclerView.LayoutParams)?.viewAdapterPosition ?: return
                if (position == 0) {
                    return
                }
                if (position == parent.layoutManager!!.itemCount - 1) {
                    outRect.top = ConvertUtils.dp2px(12f)
                    outRect.bottom = ConvertUtils.dp2px(14f)
                } else {
                    outRect.top = ConvertUtils.dp2px(12f)
                }
            }
        })
        (requireView().findViewById(R.id
            .oral_part_recycler_view) as RecyclerView).layoutManager =
                LinearLayoutManager(requireContext())
        // Registration here is matched by unregister in onDestroyView, so the subscriber is never
        // registered twice for one view.
        EventBus.getDefault().register(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so all observers below share one instance.
        viewModel = ViewModelProvider(this).get(OralPartViewModel::class.java)

        viewModel.categoryLiveData.observe(this, {
            requireView().findViewById<OralTopicTagLayout>(R.id.oral_tag_layout)
                .setTags(it.content?.map { it.name } ?: emptyList()) { position, tag ->
                    selectedTagCode = it.content!![position].code
                    // The loading overlay shown here is hidden by the topic observer once the
                    // state is no longer LOADING.
                    requireView().findViewById<LoadingAnimationView>(R.id.loading_view).visibility = View.VISIBLE
                    viewModel.getTopicList(partId, selectedTagCode)
                }
            // Every category update resets the selection to the first tag.
            requireView().findViewById<OralTopicTagLayout>(R.id.oral_tag_layout).setSelectedTag(0)
        })

        // The state frame observes the same LiveData to switch views by state, while the observer
        // below fills in the data.
        viewModel.topicListLiveViewData.observe(this, requireView().findViewById<StateFrameLayout>(R.id.oral_part_state_frame))
        viewModel.topicListLiveViewData.observe(this) {
            val topicList = it.data
            if (topicList != null) {
                requireView().findViewById<TextView>(R.id.oral_topic_date).text = topicList.periodDesc
                (requireView().findViewById<RecyclerView>(R.id.oral_part_recycler_view)).adapter = OralPartAdapter(partId).apply {
                    this.submitList(topicList.topicList)
                }
            }
            // The overlay is hidden for any non-loading state, including failure.
            if (it.viewState != ViewState.LOADING) {
                if (requireView().findViewById<LoadingAnimationView>(R.id.loading_view).visibility == View.VISIBLE) {
                    requireView().findViewById<LoadingAnimationView>(R.id.loading_view).visibility = View.GONE
                }
            }
        }
        // A reload keeps the tag that was selected.
        requireView().findViewById<StateFrameLayout>(R.id.oral_part_state_frame).setOnReloadListener {
            viewModel.getTopicList(partId, selectedTagCode)
        }
    }

    /**
     * With the default thread mode this runs on the posting thread, and it reloads only for
     * messages about this part.
     */
    @Subscribe
    internal fun onQuestionFinishMessage(questionFinishMessage: QuestionFinishMessage) {
        if (questionFinishMessage.partId == partId) {
            Timber.tag(this::class.java.simpleName).i("刷新页面:$questionFinishMessage")
            viewModel.getTopicList(partId, selectedTagCode)
        }
    }

    /**
     * Any RefreshMessage reloads this part, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onRefreshMessage(message: RefreshMessage) {
        viewModel.getTopicList(partId, selectedTagCode)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // viewModel is set in onActivityCreated, which runs before onResume. The list is requested
        // again unless the last load succeeded.
        if (!viewModel.topicListLiveViewData.isLoadSuccess){
            viewModel.getTopicList(partId, selectedTagCode)
        }
    }

}
