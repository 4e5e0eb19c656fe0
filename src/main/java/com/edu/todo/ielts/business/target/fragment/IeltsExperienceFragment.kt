/*
 * Runs the "have you taken the exam" step: a two-item grid where only the first item reveals a
 * score wheel. Each tap or wheel change goes through selected, which updates the confirm button,
 * the view model's history score and the answer text. onViewCreated binds the view, prepares the
 * decision animator and wires the controls before launching the entrance animation. Confirm fades
 * the selections, shows the answer, hides the rest and then navigates to the score page.
 */
package com.edu.todo.ielts.business.target.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.whenStarted
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.airbnb.lottie.LottieDrawable
import com.edu.todo.ielts.business.target.R
import com.edu.todo.ielts.business.target.databinding.TargetFragmentIeltsExperienceBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

class IeltsExperienceFragment :
    BaseTargetFragment("是否考过页", R.layout.target_fragment_ielts_experience) {
    /**
     * Index 0 is a prompt that fails toFloatOrNull, so a wheel resting on it keeps confirm
     * disabled.
     */
    private val scores = arrayOf(
        "请选择",
        "3.0", "3.5", "4.0", "4.5", "5.0",
        "5.5", "6.0", "6.5", "7.0", "7.5",
        "8.0", "8.5", "9.0"
    )
    /**
     * Only the first selection has sub-selections; the empty list of the second hides the wheel
     * and enables confirm at once.
     */
    private val selections = arrayOf(TargetSelection("考过", scores), TargetSelection("没考过"))

    private lateinit var binding: TargetFragmentIeltsExperienceBinding

    /**
     * Built by selected and read by confirm; it stays empty until an item is tapped.
     */
    private var answer = ""
    private lateinit var decisionAnimator: DecisionAnimator

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = TargetFragmentIeltsExperienceBinding.bind(view)
        decisionAnimator = DecisionAnimator(binding.confirmButton, binding.decisionText)
        decisionAnimator.prepare()
        initView()
        launchOnUI { animShow() }
    }

    private fun initView() = with(binding) {
        backButton.setOnClickListener {
            closePage()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        stepIndicator.setStep(2, 4)

        animLogo.let {
            viewModel.setAnimDrawable(it)
            it.setMinAndMaxFrame(0, 120)
            it.repeatCount = LottieDrawable.INFINITE
            it.playAnimation()
        }

        initSelection(this)
        confirmButton.setOnClickListener {
            track("确定")
            confirm()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun initSelection(binding: TargetFragmentIeltsExperienceBinding) {
        val selectionNames = selections.map { it.name }.toTypedArray()
        val itemWidth =
            requireContext().resources.getDimension(R.dimen.user_target_two_item_width)

        binding.mainSelection.let { rv ->
            rv.addItemDecoration(AverageGridItemDecoration { itemWidth })
            rv.layoutManager =
                GridLayoutManager(requireContext(), 2)

            rv.adapter = SelectionAdapter(
                selections = selectionNames,
                itemWidth = itemWidth.roundToInt(),
                onClick = { index ->
                    val selection = selections[index]
                    binding.scoreParent.visibility =
                        if (selection.subSelections.isEmpty()) View.GONE else View.VISIBLE
                    selected(index, -1)
                    binding.wheelView.let {
                        it.cancelFuture()
                        it.setCyclic(false)
                        it.setItemsVisibleCount(3)
                        it.setTypeface(Typeface.DEFAULT)
                        it.setLineSpacingMultiplier(3f)
                        it.setTextSize(15f)
                        it.setTextColorCenter(Color.parseColor("#333333"))
                        it.setTextColorOut(Color.parseColor("#8B90A7"))
                        it.adapter = ArrayWheelViewAdapter(selection.subSelections.toList())
                        // Each group tap resets the wheel to the prompt, so a score from an
                        // earlier pick is never kept.
                        it.currentItem = 0 //设置滚动开始位置
                        // The listener captures this group's index, so the wheel's position is
                        // always paired with the group that built it.
                        it.setOnItemSelectedListener { subIndex -> selected(index, subIndex) }
                    }
                })
        }
    }

    private fun selected(groupPosition: Int, childPosition: Int) {
        val selection = selections[groupPosition]
        // For example, "6.5" gives 6.5f, and history score "6.5"; the prompt at index 0 gives
        // null.
        val subSelection = selection.subSelections.getOrNull(childPosition)?.toFloatOrNull()
        binding.confirmButton.isEnabled =
            selection.subSelections.isEmpty() || subSelection != null
        viewModel.userInfo.historyScore = subSelection?.toString()
        // Yields the bare name for the second item, or the name, the separator and the score, such
        // as "6.5", for the first.
        answer = if (subSelection == null) selection.name else "${selection.name}、$subSelection"
    }

    private fun confirm() {
        // One tap moves on: a second one before the page is gone would navigate again.
        if (!binding.confirmButton.isClickable) return
        // isClickable is used, not isEnabled, because selected already drives isEnabled from the
        // current choice.
        binding.confirmButton.isClickable = false
        launchOnUI {
            alphaHide(binding.selectionParent)
            decisionAnimator.makeDecision(answer)
            delay(300)
            animHide()
            // whenStarted holds the navigation until the lifecycle is at least STARTED, so it
            // waits while the page is in the background.
            whenStarted { findNavController().navigate(R.id.target_target_score) }
        }
    }

    private suspend fun animShow() {
        binding.apply {
            question.alpha = 0f
            selectionParent.alpha = 0f
            confirmButton.alpha = 0f

            delay(500)
            // question and confirmButton slide in turn on this coroutine while selectionParent
            // slides concurrently; the scope returns only once all three are done.
            coroutineScope {
                slideShow(question)
                delay(500)
                async { slideShow(selectionParent) }
                delay(200)
                slideShow(confirmButton)
            }
        }
    }

    private suspend fun animHide() {
        binding.apply {
            // Both slides run together, and the scope waits for both, so navigation in confirm
            // starts only after they finish.
            coroutineScope {
                async { slideHide(decisionText) }
                async { slideHide(question) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The wheel gets the same call made before it is reconfigured, now as the view goes away.
        binding.wheelView.cancelFuture()
    }
}
