/*
 * Shows one tab's course list as a RecyclerView grid, with the course type and index read from the
 * arguments that newInstance puts in. CourseTabCellViewModel loads the data, and convertData
 * flattens each category into a header row followed by its course rows for the adapter. A reload
 * starts from pull-to-refresh, from the state layout's reload button, from onResume after a load
 * that did not succeed, or from an EnrollSuccessMessage. The login listener posts that same
 * message, so logging in also reloads. The EventBus registration and the login listener are added
 * in onCreate and removed in onDestroy.
 */
package com.galdefen.business.course.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.galdefen.android.framework.user.User
import com.galdefen.android.framework.user.UserManager
import com.galdefen.business.course.CourseCategoryEntity
import com.galdefen.business.course.CourseItemHeaderEntity
import com.galdefen.business.course.R
import com.galdefen.business.course.RecyclerViewItem
import com.galdefen.business.course.enroll.EnrollSuccessMessage
import com.galdefen.business.course.enroll.EnrollViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class CourseTabCellFragment : Fragment() {
    /**
     * Decides the item type of each course row, the item decoration and the span rule; only type
     * 20 puts two courses in a row.
     */
    private var courseType = 0
    private var tabCellViewModel: CourseTabCellViewModel? = null
    private lateinit var enrollViewModel: EnrollViewModel
    private var index = 0
    private lateinit var adapter: CourseCellAdapter
    /**
     * Kept so onDestroy can remove the same listener instance that onCreate added.
     */
    private var loginListener: UserManager.LoginListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was built without arguments, so create it
        // through newInstance; a missing key falls back to 0.
        courseType = requireArguments().getInt(COURSE_TYPE, 0)
        index = requireArguments().getInt(INDEX, 0)
        // ViewModelProvider(this) scopes both view models to this fragment, so each tab page holds
        // its own list and keeps it across configuration changes.
        tabCellViewModel = ViewModelProvider(this).get(CourseTabCellViewModel::class.java)
        enrollViewModel = ViewModelProvider(this).get(EnrollViewModel::class.java)

        // 注册 EventBus
        EventBus.getDefault().register(this)
        // 注册登录回调
        UserManager.getInstance(requireContext()).addLoginListener(object : UserManager.LoginListener {
            override fun onUserLogin(loginType: UserManager.LoginType, user: User) {
                // 登录成功
                EventBus.getDefault().post(EnrollSuccessMessage())
            }

            override fun onUserLogout(logOutReason: UserManager.LogOutReason, user: User) {

            }
        }.also { loginListener = it })
    }

    /**
     * 报名成功刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPage(message: EnrollSuccessMessage) {
        Timber.tag("课程页tab").i("免费课程报名成功，刷新页面,$courseType")
        // ThreadMode.MAIN runs this on the main thread, so it can start the load directly with the
        // current courseType.
        tabCellViewModel?.getData(courseType)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        loginListener?.let { UserManager.getInstance(requireContext()).removeLoginListener(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ce_course_tab_cell_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built each time the view is created; because the observer uses
        // viewLifecycleOwner, the LiveData's latest value is delivered again and refills it.
        adapter = PublicCourseCellAdapter()
        adapter.viewModel = enrollViewModel
        adapter.lifecycleOwner = this
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(requireContext(), 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = adapter.getItemViewType(position)
                    // With courseType 20, a header at position 0 returns 2 and fills the row,
                    // while courses at positions 1 and 2 return 1 each and share a row; for any
                    // other type every row returns 2, giving one item per row.
                    return if (
                        viewType == RecyclerViewItem.ItemType.TYPE_HEADER.ordinal ||
                        courseType != 20
                    ) {
                        2
                    } else {
                        1
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CourseTabItemDecorationFactory.create(courseType))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener { // 刷新
            override fun onRefresh(refreshLayout: RefreshLayout) {
                tabCellViewModel?.getData(courseType)
            }
        })
        // The whole list arrives in one request, so only pull-to-refresh is enabled.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(2000)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(CourseHeader(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(CourseFooter(requireContext()))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requestMillis is stamped on every emission before the data check; the refresh animation
        // stops and the list is replaced only when the emission carries data.
        tabCellViewModel!!.courseListLiveData.observe(viewLifecycleOwner) { tabDirectoryEntityViewData ->
            adapter.requestMillis = System.currentTimeMillis()
            tabDirectoryEntityViewData?.data?.let { data ->
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(200)
                adapter.setNewData(convertData(data.types))
                adapter.notifyDataSetChanged()
            }
        }
        // The state frame is attached as a second observer of the same LiveData, and its reload
        // button retries the request for this courseType.
        tabCellViewModel!!.courseListLiveData.observe(viewLifecycleOwner, requireView().findViewById<StateFrameLayout>(R.id.state_frame))
        requireView().findViewById<StateFrameLayout>(R.id.state_frame)
            .setOnReloadListener(object : StateFrameLayout.OnReloadListener {
                override fun onReload(view: View) {
                    tabCellViewModel?.getData(courseType)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Nothing requests data when the fragment is created, so the first load depends on this
        // check; it also retries on each resume after a failed load. Loaded data is left alone,
        // and a null view model gives null here, so no load starts.
        if (tabCellViewModel?.courseListLiveData?.isLoadSuccess == false) {
            tabCellViewModel?.getData(this.courseType)
        }
    }

    /**
     * Mutates the course entities in place. For example, category A with two courses and category
     * B with null data become [header A, A course 1 (index 1, not last), A course 2 (index 2,
     * last), header B].
     */
    private fun convertData(courseList: List<CourseCategoryEntity>): List<RecyclerViewItem> {
        val result = ArrayList<RecyclerViewItem>()
        if (courseList.isEmpty()) {
            result.clear()
        }
        courseList.forEach { category ->
            result.add(CourseItemHeaderEntity(category.name))
            val data = category.data
            data?.let {
                it.forEachIndexed { index, course ->
                    course.index = index + 1
                    course.categoryLastItem = index == it.lastIndex
                    course.itemType = getItemType(courseType)
                    result.add(course)
                }
            }
        }
        return result
    }

    /**
     * Checks every ItemType and keeps the last one whose course type matches. It falls back to
     * TYPE_ITEM when none match.
     */
    private fun getItemType(courseType: Int): RecyclerViewItem.ItemType {
        var itemType = RecyclerViewItem.ItemType.TYPE_ITEM
        RecyclerViewItem.ItemType.values().forEach {
            if (it.getCourseType() == courseType) {
                itemType = it
            }
        }
        return itemType
    }

    companion object {
        private const val COURSE_TYPE = "course_type"

        //同一个Tab二级页面标识
        private const val INDEX = "index"
        /**
         * Puts both keys that onCreate reads with requireArguments.
         */
        fun newInstance(index: Int, courseType: Int): Fragment {
            val fragment = CourseTabCellFragment()
            fragment.arguments = bundleOf(INDEX to index, COURSE_TYPE to courseType)
            return fragment
        }
    }
}
