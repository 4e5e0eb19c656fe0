/*
 * Shows a three-column grid of target scores from 5.0 to 7.5, stores the tapped one on the shared
 * view model's user info, then animates out and navigates to the submit screen. onViewCreated
 * binds the layout, prepares the DecisionAnimator, builds the grid and starts the entrance
 * animation in a UI coroutine. Tapping a grid item enables the confirm button, and confirming
 * plays the decision animation with the chosen label before the page hides and navigates.
 */
package com.edu.todo.ielts.business.target.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.whenStarted
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.airbnb.lottie.LottieDrawable
import com.edu.todo.ielts.business.target.R
import com.edu.todo.ielts.business.target.databinding.TargetFragmentScoreTargetBinding
import kotlin.math.roundToInt
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

class ScoreTargetFragment : BaseTargetFragment("目标分数页", R.layout.target_fragment_score_target) {

    private val selections = arrayOf(
        TargetSelection("5.0分"),
        TargetSelection("5.5分"),
        TargetSelection("6.0分"),
        TargetSelection("6.5分"),
        TargetSelection("7.0分"),
        TargetSelection("7.5分")
    )
    private lateinit var decisionAnimator: DecisionAnimator
    private lateinit var binding: TargetFragmentScoreTargetBinding
    /**
     * Keeps the full label with its suffix for the decision animation, and stays empty until a
     * grid item is tapped.
     */
    private var answer: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = TargetFragmentScoreTargetBinding.bind(view)
        decisionAnimator = DecisionAnimator(binding.confirmButton, binding.decisionText)
        decisionAnimator.prepare()
        initView()
        launchOnUI {
            animShow()
        }

    }

    private fun initView() {
        binding.apply {
            backButton.setOnClickListener {
                closePage()
            }
            stepIndicator.setStep(3, 4)
            viewModel.setAnimDrawable(animLogo)
            animLogo.setMinAndMaxFrame(0, 120)
            animLogo.repeatCount = LottieDrawable.INFINITE
            animLogo.playAnimation()
            initSelection(this)
            confirmButton.setOnClickListener {
                track("确定")
                confirm()
            }
        }
    }

    private fun initSelection(binding: TargetFragmentScoreTargetBinding) {
        val names = selections.map { it.name }.toTypedArray()
        // One width feeds both the item decoration and the adapter, so the spacing is computed
        // from the same cell size the items are laid out with.
        val itemWidth = requireContext().resources.getDimension(R.dimen.user_target_three_item_width)
        binding.mainSelection.addItemDecoration(AverageGridItemDecoration {
            itemWidth
        })
        binding.mainSelection.apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = SelectionAdapter(names,
                itemWidth.roundToInt()) {
                binding.confirmButton.isEnabled = true
                val name = names[it]
                // The target is stored as the bare number, for example "6.5分" becomes "6.5".
                viewModel.userInfo.target = name.replace("分", "")
                answer = name
            }
        }

    }

    private fun confirm() {
        // One tap moves on: a second one before the page is gone would navigate again.
        if (!binding.confirmButton.isClickable) return
        binding.confirmButton.isClickable = false
        launchOnUI {
            binding.selectionParent.alphaHide()
            decisionAnimator.makeDecision(answer)
            delay(300)
            animHide()
            // Navigation waits until the fragment is at least started, so if the page went to the
            // background during the animation it resumes on return rather than acting on a stopped
            // fragment.
            whenStarted {
                SubmitFragment.start(findNavController(), binding.animLogo)
            }
        }
    }


    private suspend fun animShow() {
        binding.question.alpha = 0f
        binding.selectionParent.alpha = 0f
        binding.confirmButton.alpha = 0f
        delay(500)
        // The scope returns only after the async selection slide finishes, which runs alongside
        // the confirm button slide that begins 200 ms later.
        coroutineScope {
            binding.question.slideShow()
            delay(500)
            async {
                binding.selectionParent.slideShow()
            }
            delay(200)
            binding.confirmButton.slideShow()
        }
    }

    private suspend fun animHide() {
        // Both slides run in parallel, and the scope resumes the caller only when both have
        // completed.
        coroutineScope {
            async {
                binding.decisionText.slideHide()
            }
            async {
                binding.question.slideHide()
            }
        }
    }
}
