/*
 * Saves the accepted versions before running the caller's confirm listener, so they are stored
 * even if that listener closes the dialog or the screen.
 */
package com.edu.todo.privacy

import android.content.Context
import android.view.View
import com.edu.todo.request.PrivacyResp

/**
 * Confirm of the upgrade dialog: the accepted versions are saved, so the dialog does not come back.
 */
class UpgradePrivacyDialogClickListener(
    private val confirmClick: View.OnClickListener,
    private val context: Context,
    private val privacyResp: PrivacyResp
) : View.OnClickListener {
    override fun onClick(v: View) {
        PrivacyManager.savePrivacyVersion(context, privacyResp)
        confirmClick.onClick(v)
    }
}
