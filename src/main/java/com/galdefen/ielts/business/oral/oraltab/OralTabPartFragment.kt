/*
 * Shows one oral part as a pager of category tabs. The page data is a pair: the first item's
 * content is the category list, and the second is a topic list handed only to the first category
 * page. The StateFrameLayout observes the same LiveData to show loading and error states, and its
 * reload button retries the request. A request is made in onResume whenever the last load did not
 * succeed.
 */
package com.galdefen.ielts.business.oral.oraltab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.WritingCategoryTabLayout
import timber.log.Timber

private const val PART_ID = "part_id"

class OralTabPartFragment : Fragment() {

    companion object {
        fun newInstance(partId: Int) =
            OralTabPartFragment().apply {
                arguments = bundleOf(PART_ID to partId)
            }
    }

    private var partId: Int = 1
    private lateinit var viewModel: OralTabPartViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to part 1 if the argument is missing.
        partId = requireArguments().getInt(PART_ID, 1)

        viewModel = ViewModelProvider(this).get(OralTabPartViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.oral_home_tab_part_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The frame layout is itself an Observer, so it follows the same emissions and switches
        // its displayed state.
        viewModel.pageLiveData.observe(this, requireView().findViewById<StateFrameLayout>(R.id.oral_part_state_frame))

        viewModel.pageLiveData.observe(this, Observer {
            it?.data?.let { pageData ->
                Timber.tag("partfragment").i("渲染数据")
                // Each successful emission rebuilds the pager adapter from this category list.
                val categoryList = pageData.first.content!!
                requireView().findViewById<ViewPager>(R.id.part_view_pager).adapter =
                    object : FragmentStatePagerAdapter(
                        childFragmentManager,
                        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
                    ) {
                        override fun getItem(position: Int): Fragment {
                            // Only the first category reuses the topic list already loaded with the page
                            return OralTabCategoryFragment.newInstance(
                                partId,
                                categoryList[position].code,
                                if (position == 0) pageData.second else null
                            )
                        }

                        override fun getCount(): Int {
                            // One page per category; an empty list gives a pager with no pages.
                            return categoryList.size
                        }


                        override fun getPageTitle(position: Int): CharSequence? {
                            // These names become the tab labels once the tab layout is bound
                            // below.
                            return categoryList[position].name
                        }

                    }

                requireView().findViewById<WritingCategoryTabLayout>(R.id.category_tab_layout)
                    .setupWithViewPager(requireView().findViewById(R.id.part_view_pager))
            }
        })

        requireView().findViewById<StateFrameLayout>(R.id.oral_part_state_frame)
            .setOnReloadListener { viewModel.getPageData(partId) }
    }

    override fun onResume() {
        super.onResume()
        // Skips reloading on later resumes once a load has succeeded, while a failed or
        // not-yet-made load is tried again each time the page resumes.
        if (!viewModel.pageLiveData.isLoadSuccess) {
            viewModel.getPageData(partId)
        }
    }

}
