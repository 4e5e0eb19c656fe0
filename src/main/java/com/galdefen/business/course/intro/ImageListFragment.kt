/*
 * Hosts a vertical, scrolling list of images taken from its arguments and reports its lifecycle to
 * the Sensors Data analytics helper. newInstance stores the list in the arguments bundle and
 * onCreate reads it back. onCreateView builds the RecyclerView in code, and onViewCreated attaches
 * the layout manager and adapter to it.
 */
package com.galdefen.business.course.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ImageListFragment : Fragment() {
    private lateinit var imageList: List<String>
    private lateinit var recyclerView: RecyclerView

    companion object {
        fun newInstance(imageList: List<String>): ImageListFragment {
            return ImageListFragment().apply {
                // Copying into an ArrayList lets the bundle hold the list as a string array list,
                // and arguments outlive recreation of the fragment.
                arguments = bundleOf("image_list" to ArrayList(imageList))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was made without newInstance, since the arguments or the key
        // would then be missing.
        imageList = requireArguments().getStringArrayList("image_list")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        recyclerView = RecyclerView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = ImageListAdapter(imageList)
        // This call and the overrides below pass lifecycle and visibility changes to the analytics
        // helper after the normal handling.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
