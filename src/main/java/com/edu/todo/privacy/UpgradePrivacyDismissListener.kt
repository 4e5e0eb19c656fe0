/*
 * A stateless singleton that finishes the activity found from the clicked view's context, and does
 * nothing when none is found.
 */
package com.edu.todo.privacy

import android.view.View
import com.galdefen.android.framework.util.ContextUtil

/**
 * Cancel of the upgrade dialog: without the new terms the app cannot go on, so the host activity finishes.
 */
object UpgradePrivacyDismissListener : View.OnClickListener {
    override fun onClick(v: View) {
        ContextUtil.toActivity(v.context)?.finish()
    }
}
