/*
 * Gives the intro tabs a shared base. Subclasses name their LiveViewData, say how to load it and
 * build an adapter from a list. This class wires those pieces to a StateFrameLayout and a
 * RecyclerView.
 */
package com.galdefen.business.course.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.business.course.R

/**
 * A tab of the intro page that lists one kind of the course's data (argument "course_id"): loads it
 * once, shows loading/error with retry, then the list.
 */
abstract class IntroListFragment<T> : androidx.fragment.app.Fragment() {

    protected lateinit var viewModel: CourseIntroViewModel
    protected lateinit var courseId: String

    abstract fun liveData(): LiveViewData<List<T>>
    abstract fun load()
    abstract fun adapter(list: List<T>): RecyclerView.Adapter<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was created without arguments, and a missing
        // id becomes "".
        courseId = requireArguments().getString(COURSE_ID, "")
        // The view model is scoped to this fragment, so each tab has its own CourseIntroViewModel
        // and its own LiveViewData.
        viewModel = ViewModelProvider(this).get(CourseIntroViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.ce_fragment_intro_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val stateFrame = view.findViewById<StateFrameLayout>(R.id.state_frame)
        // The state frame observes the same data as the list, so it follows each loading and error
        // state.
        liveData().observe(viewLifecycleOwner, stateFrame)
        stateFrame.setOnReloadListener(object : StateFrameLayout.OnReloadListener {
            override fun onReload(view: View) {
                load()
            }
        })
        liveData().observe(viewLifecycleOwner, Observer {
            // A new adapter is built for every emission that carries data.
            it?.data?.let { list -> view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter(list) }
        })
        // The view is rebuilt when the tab comes back, but data from an earlier successful load is
        // shown again without a new request.
        if (!liveData().isLoadSuccess()) load()
    }

    companion object {
        const val COURSE_ID = "course_id"
    }
}
