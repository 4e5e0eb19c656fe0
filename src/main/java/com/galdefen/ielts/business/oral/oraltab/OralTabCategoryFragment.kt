/*
 * Shows one category of topics within a speaking part. Part id, category id and an optional
 * preloaded TopicList come from the arguments, and the list seeds the view model. The view model's
 * LiveViewData is observed twice: once by the StateFrameLayout and once by a lambda that builds a
 * fresh adapter whenever data is present. Reloads come from the frame's reload callback, from
 * onResume when the last load did not succeed, and from EventBus messages. EventBus registration
 * follows the view's lifetime, from onViewCreated to onDestroyView.
 */
package com.galdefen.ielts.business.oral.oraltab

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.ielts.business.oral.QuestionFinishMessage
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.RefreshMessage
import com.galdefen.ielts.business.oral.TopicList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * These argument keys are shared by newInstance, which writes them, and onCreate, which reads
 * them.
 */
private const val TOPIC_LIST = "topic_list"
private const val CATEGORY_ID = "category_id"
private const val PART_ID = "part_id"

class OralTabCategoryFragment : Fragment() {
    private var partId: Int = 0
    private lateinit var viewModel: OralTabCategoryViewModel
    private var categoryId: String = ""

    private var topicList: TopicList? = null

    companion object {
        /**
         * A null topicList is stored as null, which leaves the view model empty until the first
         * load in onResume.
         */
        fun newInstance(partId: Int, categoryId: String, topicList: TopicList?): OralTabCategoryFragment {
            val fragment = OralTabCategoryFragment()
            fragment.arguments = bundleOf(PART_ID to partId, CATEGORY_ID to categoryId, TOPIC_LIST to topicList)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing part id falls back to 1 and a missing category id falls back to an empty
        // string.
        partId = requireArguments().getInt(PART_ID, 1)
        categoryId = requireArguments().getString(CATEGORY_ID, "")
        // A list passed in by the caller seeds the view model, so both observers can render it
        // without waiting for a request. A recreated fragment whose view model already holds a
        // list keeps that newer list.
        topicList = requireArguments().getParcelable(TOPIC_LIST)
        viewModel = ViewModelProvider(this).get(OralTabCategoryViewModel::class.java)
        topicList?.takeIf { viewModel.topicListLiveViewData.data == null }?.let {
            viewModel.topicListLiveViewData.data = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.oral_home_tab_part_category_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.oral_part_recycler_view).addItemDecoration(
            object: RecyclerView.ItemDecoration(){
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Every item gets 14dp at left and right and 12dp on top. RecyclerView zeroes
                    // outRect before each call, so every item except the last keeps a bottom of 0.
                    outRect.right = ConvertUtils.dp2px(14f)
                    outRect.left = outRect.right
                    outRect.top = ConvertUtils.dp2px(12f);
                    if (parent.layoutManager != null){
                        val params = view.layoutParams
                        val layoutParams = if (params is RecyclerView.LayoutParams) params else null
                        layoutParams?.let {
                            // Extra bottom space after the last item
                            if (it.viewAdapterPosition == parent.layoutManager!!.getItemCount() - 1) {
                                outRect.bottom = ConvertUtils.dp2px(70f)
                            }
                        }
                    }
                }
            }
        )
        // Only the layout manager is set here; the adapter is attached later by the data observer.
        val recycler = requireView().findViewById<RecyclerView>(R.id.oral_part_recycler_view)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        viewModel.topicListLiveViewData.observe(viewLifecycleOwner, requireView().findViewById<StateFrameLayout>(R.id.oral_part_state_frame))
        viewModel.topicListLiveViewData.observe(viewLifecycleOwner) {
            it.data?.let {topicList->
                val recycler = requireView().findViewById<RecyclerView>(R.id.oral_part_recycler_view)
                // A new adapter is built on each emission with data, so submitList never diffs
                // against the previous list. periodDesc becomes the date text shown on every row.
                recycler.adapter = OralPartAdapter(partId, topicList.periodDesc).apply {
                    submitList(topicList.topicList)
                }
            }
        }

        requireView().findViewById<StateFrameLayout>(R.id.oral_part_state_frame).setOnReloadListener(object : StateFrameLayout.OnReloadListener {
            override fun onReload(view: View) {
                loadPageData()
            }
        })
        // Registration is paired with the unregister in onDestroyView, so events arrive only while
        // a view exists. Each new view registers once; EventBus throws if an already registered
        // subscriber registers again.
        EventBus.getDefault().register(this)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * With the default POSTING mode, this runs on the thread that posted the message. Only
     * messages for this fragment's partId trigger a reload.
     */
    @Subscribe
    internal fun onQuestionFinishMessage(questionFinishMessage: QuestionFinishMessage){
        if (questionFinishMessage.partId == partId) {
            Timber.tag(javaClass.simpleName).i("刷新页面:$questionFinishMessage")
            loadPageData()
        }
    }

    /**
     * This is delivered on the main thread, and every registered instance reloads, whatever its
     * part.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onRefreshMessage(message: RefreshMessage) {
        loadPageData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // A load here happens only when the last load did not succeed, so coming back after a
        // successful load does not refetch on this path.
        if (!viewModel.topicListLiveViewData.isLoadSuccess){
            loadPageData()
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    /**
     * The category id is sent as the request's tag code.
     */
    private fun loadPageData() {
        viewModel.getTopicList(partId, categoryId)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
