/*
 * Loads one question's detail into a PracticeAdapter, and pages in other users' answers when the
 * list reaches the bottom. Requests go through its own TopicPracticeViewModel, while a
 * TopicActivityViewModel and an audio player are shared with the activity. On each resume, and
 * whenever its detail arrives while resumed, it republishes the question and becomes the target
 * for new own answers. The activity therefore always talks to the page resumed last.
 */
package com.galdefen.ielts.business.oral.practice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.edu.todo.ielts.framework.views.ViewState
import com.galdefen.ielts.business.oral.MyAnswer
import com.galdefen.ielts.business.oral.R

/**
 * These keys are private to this file, so they do not clash with the same-named keys in the
 * activity file.
 */
private const val PART_ID = "part_id"

private const val TOPIC_ID = "topic_id"

private const val INDEX = "index"

/**
 * One question page of the practice pager. While it is the resumed page it hands its question
 * to the activity (record bar, reference answer) and receives the answers uploaded from there.
 */
class TopicPracticeFragment : Fragment(), PracticeAdapter.OnPracticeItemClickListener {

    companion object {
        fun newInstance(partId: Int, topicId: String, index: Int): Fragment =
            TopicPracticeFragment().apply {
                // These are read back in onCreate: partId and index as ints, topicId as a string.
                arguments = bundleOf(PART_ID to partId, TOPIC_ID to topicId, INDEX to index)
            }
    }

    /**
     * The defaults match those used when the arguments lack a key.
     */
    private var partId = 1
    private var topicId = ""
    private var index = 0
    /**
     * True while a page of other answers is in flight, so repeated scroll events at the bottom
     * start only one request.
     */
    private var loadingMore = false
    private lateinit var viewModel: TopicPracticeViewModel
    private lateinit var activityViewModel: TopicActivityViewModel
    private lateinit var adapter: PracticeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        partId = requireArguments().getInt(PART_ID, 1)
        topicId = requireArguments().getString(TOPIC_ID, "")
        index = requireArguments().getInt(INDEX, 0)
        viewModel = ViewModelProvider(this).get(TopicPracticeViewModel::class.java)
        // Scoped to the activity, so every page shares it and the last page to publish wins.
        activityViewModel = ViewModelProvider(requireActivity()).get(TopicActivityViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.oral_topic_practice_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taken from the activity, so all pages play through one player.
        val audioPlayer = ViewModelProvider(requireActivity()).get(AudioPlayerHolder::class.java).audioPlayer
        adapter = PracticeAdapter(audioPlayer, this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.practice_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Reaching the end of the list while scrolling down asks for the next page of answers.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This fires on every downward scroll event at the bottom, which is why
                // loadMoreOtherAnswer needs the loadingMore guard.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMoreOtherAnswer()
            }
        })
        val stateFrame = view.findViewById<StateFrameLayout>(R.id.practice_state_frame)
        // The state frame observes loading and error states, and the next observer takes the data.
        viewModel.detailLiveViewData.observe(viewLifecycleOwner, stateFrame)
        viewModel.detailLiveViewData.observe(viewLifecycleOwner) { viewData ->
            viewData.data?.let { adapter.setQuestionDetail(it) }
            // A page that loads while not resumed does not overwrite the activity's question; it
            // publishes in onResume instead.
            if (isResumed) publishQuestion()
        }
        // A retry requests the same question again with the ids from the arguments.
        stateFrame.setOnReloadListener { viewModel.getDetail(partId, topicId, index) }
    }

    override fun onResume() {
        super.onResume()
        // A page whose detail has already loaded is not fetched again on each return.
        if (!viewModel.detailLiveViewData.isLoadSuccess) viewModel.getDetail(partId, topicId, index)
        // Publishes even before the detail arrives, so the activity sees null until the observer
        // publishes again.
        publishQuestion()
    }

    /**
     * The shown question (null until loaded) and the target for new own answers belong to the
     * current page only.
     */
    private fun publishQuestion() {
        activityViewModel.questionDetailLiveData.value = viewModel.detailLiveViewData.value?.data
        activityViewModel.myAnswerListener = object : TopicActivityViewModel.MyAnswerListener {
            override fun onNewMyAnswerAdd(myAnswer: MyAnswer) {
                adapter.addMyAnswer(myAnswer, partId, topicId)
            }
        }
    }

    private fun loadMoreOtherAnswer() {
        // There is nothing to page from until the detail has loaded, and the request is keyed by
        // the detail's code.
        val detail = viewModel.detailLiveViewData.value?.data ?: return
        if (loadingMore) return
        loadingMore = true
        viewModel.getMoreOtherAnswer(detail.code).observe(viewLifecycleOwner) { viewData ->
            if (viewData.viewState != ViewState.LOADING) {
                // Reached once the response leaves LOADING; a failure with no data adds nothing
                // and allows the next try.
                loadingMore = false
                viewData.data?.let { adapter.addOtherAnswer(it) }
            }
        }
    }

    override fun onDeleteMyAnswerClick(answerId: String) {
        // The row is removed only when the response has data; otherwise a toast shows the server
        // message or a fallback.
        viewModel.deleteMyAnswer(answerId).observe(viewLifecycleOwner) { viewData ->
            if (viewData.data != null) adapter.deleteMyAnswer(answerId, partId, topicId)
            else ToastUtils.showShort(viewData.message ?: "删除失败")
        }
    }

    override fun onLikeClick(answerId: String) {
        // The adapter gets the outcome either way, true on success, and a failure also shows a
        // toast.
        viewModel.likeAnswer(answerId).observe(viewLifecycleOwner) { viewData ->
            adapter.like(answerId, viewData.data != null)
            if (viewData.data == null) ToastUtils.showShort(viewData.message ?: "点赞失败")
        }
    }

    override fun onUnlikeClick(answerId: String) {
        // Follows the same pattern as liking, with its own fallback message.
        viewModel.unlikeAnswer(answerId).observe(viewLifecycleOwner) { viewData ->
            adapter.unlike(answerId, viewData.data != null)
            if (viewData.data == null) ToastUtils.showShort(viewData.message ?: "取消点赞失败")
        }
    }
}
