/*
 * Entry points into the oral feature: launching OralActivity, creating its tab fragment and
 * forwarding refresh requests.
 */
package com.galdefen.ielts.business.oral

import android.content.Context
import androidx.fragment.app.Fragment
import com.galdefen.ielts.business.oral.home.OralActivity
import com.galdefen.ielts.business.oral.oraltab.OralTabFragment

object OralComponentImpl {

    fun startOralActivity(context: Context) {
        OralActivity.start(context)
    }

    fun getOralTabFragment(): Fragment = OralTabFragment()

    /**
     * Does nothing when the fragment is not an OralTabFragment.
     */
    fun postRefreshMessage(fragment: Fragment) {
        if (fragment is OralTabFragment) fragment.postRefreshMessage()
    }

}
