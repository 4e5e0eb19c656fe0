/*
 * Each click builds and shows a new PrivacyDoubleCheckDialog, handing on the tip text and the
 * confirm listener it was given.
 */
package com.edu.todo.privacy

import android.content.Context
import android.view.View

/**
 * Cancel of the first privacy dialog: asks once more, with the agreements' links and the same confirm.
 */
class FirstPrivacyDialogClickListener(
    private val context: Context,
    private val bottomTips: CharSequence,
    private val confirmClick: View.OnClickListener
) : View.OnClickListener {
    override fun onClick(v: View) {
        PrivacyDoubleCheckDialog(context, bottomTips, confirmClick).show()
    }
}
