/*
 * An abstract base for BaseQuickAdapter cell adapters over RecyclerViewItem. It gives subclasses
 * an optional enroll view model, a lifecycle owner and a request time, all of which can be
 * assigned from outside.
 */
package com.galdefen.business.course.tab

import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galdefen.business.course.RecyclerViewItem
import com.galdefen.business.course.enroll.EnrollViewModel

abstract class CourseCellAdapter : BaseQuickAdapter<RecyclerViewItem, BaseViewHolder>(-1) {

    open var viewModel: EnrollViewModel? = null
    open var lifecycleOwner: LifecycleOwner? = null
    /**
     * The value stays 0 until it is assigned.
     */
    open var requestMillis: Long = 0

}
