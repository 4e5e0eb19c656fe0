/*
 * Shows a single-choice question page with four options, animates it in, and moves to the
 * experience step once the user confirms. onViewCreated binds the views, creates the
 * DecisionAnimator and calls prepare before initView wires the listeners, then launches the
 * entrance animation. Picking an option enables the confirm button and stores the option in both
 * viewModel.userInfo.motivation and answer. Confirm fades the options, passes answer to the
 * DecisionAnimator, slides the text out and then navigates.
 */
package com.edu.todo.ielts.business.target.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.whenStarted
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.airbnb.lottie.LottieDrawable
import com.edu.todo.ielts.business.target.R
import com.edu.todo.ielts.business.target.databinding.TargetFragmentExaminationPurposeBinding
import kotlin.math.roundToInt
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

class PurposeFragment :
    BaseTargetFragment("考试目的页", R.layout.target_fragment_examination_purpose) {

    private val selections = arrayOf(
        TargetSelection(name = "留学"),
        TargetSelection(name = "移民"),
        TargetSelection(name = "自我提升"),
        TargetSelection(name = "工作")
    )

    private lateinit var binding: TargetFragmentExaminationPurposeBinding
    private lateinit var decisionAnimator: DecisionAnimator
    private var answer: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = TargetFragmentExaminationPurposeBinding.bind(view)
        decisionAnimator = DecisionAnimator(binding.confirmButton, binding.decisionText)
        decisionAnimator.prepare()
        initView()
        launchOnUI {
            animShow()
        }
    }

    private fun initView() {
        binding.backButton.setOnClickListener {
            closePage()
        }
        binding.stepIndicator.setStep(1, 4)
        // 问题
        viewModel.setAnimDrawable(binding.animLogo)
        with(binding.animLogo) {
            // Loops only frames 0 to 120 of the Lottie animation, and keeps looping until the view
            // stops it.
            setMinAndMaxFrame(0, 120)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }

        // 选项
        initSelection(binding)

        // 确定
        binding.confirmButton.setOnClickListener {
            track("确定")
            confirm()
        }
    }

    private fun initSelection(binding: TargetFragmentExaminationPurposeBinding) {
        // The adapter's positions match this array's indices, so items[it] turns a clicked
        // position back into its label; position 2 gives "自我提升".
        val items = selections.map { it.name }.toTypedArray()
        // getDimension returns pixels as a Float. The adapter needs it rounded, while the
        // decoration takes the raw value.
        val itemSize = requireContext().resources.getDimension(R.dimen.user_target_two_item_width)
        val adapter = SelectionAdapter(selections = items, itemWidth = itemSize.roundToInt()) {
            binding.confirmButton.isEnabled = true
            val motivation = items[it]
            viewModel.userInfo.motivation = motivation
            answer = motivation
        }
        with(binding.mainSelection) {
            addItemDecoration(AverageGridItemDecoration { itemSize })
            // Two columns lay the four options out as a 2×2 grid.
            layoutManager = GridLayoutManager(requireContext(), 2)
            this@with.adapter = adapter
        }
    }

    private fun confirm() {
        // One tap moves on: a second one before the page is gone would navigate again.
        if (!binding.confirmButton.isClickable) return
        binding.confirmButton.isClickable = false
        launchOnUI {
            alphaHide(view = binding.selectionParent)
            decisionAnimator.makeDecision(answer)
            delay(300)
            animHide()
            // Navigation suspends until the lifecycle is at least STARTED, so it waits rather than
            // running while the fragment is in the background.
            whenStarted {
                findNavController().navigate(R.id.target_ielts_experience)
            }
        }
    }

    private suspend fun animShow() {
        // All three views start transparent so nothing shows during the first 500 ms delay.
        binding.question.alpha = 0f
        binding.selectionParent.alpha = 0f
        binding.confirmButton.alpha = 0f
        delay(500)

        coroutineScope {
            slideShow(binding.question)// 显示问题文案

            delay(500)
            // async lets the options animate while the 200 ms delay and the button animation go
            // ahead. coroutineScope returns only after it finishes too.
            async {
                slideShow(binding.selectionParent)// 显示所有选项
            }

            delay(200)
            slideShow(binding.confirmButton)// 显示确定按钮
        }
    }

    private suspend fun animHide() {
        // Both views hide in parallel, and the scope returns only when both are done, so
        // navigation waits for them.
        coroutineScope {
            async {
                slideHide(view = binding.decisionText)
            }
            async {
                slideHide(view = binding.question)
            }
        }
    }
}
