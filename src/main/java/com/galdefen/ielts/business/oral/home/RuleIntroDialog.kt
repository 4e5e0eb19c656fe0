/*
 * Shows the rule introduction as HTML in a bottom sheet. The text is passed through the fragment
 * arguments set by newInstance, so it is still there when the fragment is recreated.
 */
package com.galdefen.ielts.business.oral.home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.edu.todo.ielts.framework.views.RichTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galdefen.ielts.business.oral.R

private const val CONTENT = "content"

class RuleIntroDialog : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(content: String) = RuleIntroDialog().apply {
            arguments = bundleOf(CONTENT to content)
        }
    }

    private lateinit var content: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to an empty string, so content is set before onViewCreated
        // reads it.
        content = requireArguments().getString(CONTENT, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.oral_rule_intro_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the window animation once the view exists, using the dialog's own style.
        dialog?.window?.setWindowAnimations(R.style.oral_RuleIntroDialogAnim)

        this.view!!.findViewById<RichTextView>(R.id.rule_desc).run {
            setHtmlContent(content)
        }
    }

    /**
     * Clears the sheet container's background so that only the inflated layout's own background is
     * drawn.
     */
    override fun onResume() {
        super.onResume()
        (view?.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
    }
}
