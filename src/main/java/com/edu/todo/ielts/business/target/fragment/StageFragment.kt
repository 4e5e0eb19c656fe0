/*
 * Runs one step of a target-setting flow where the user picks a study stage from a two-level grid
 * and confirms it. Tapping a group in the main grid rebuilds the sub grid with that group's
 * options, and each tap in either grid writes grade and workstate into viewModel.userInfo through
 * setStage. The confirm button is enabled only once the choice is complete, and confirming plays
 * the decision animation before navigating on. onViewCreated must set binding and prepare
 * decisionAnimator before initView and animShow use them.
 */
package com.edu.todo.ielts.business.target.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.lifecycle.whenStarted
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.transition.TransitionInflater
import com.airbnb.lottie.LottieDrawable
import com.edu.todo.ielts.business.target.R
import com.edu.todo.ielts.business.target.databinding.TargetFragmentWorkingStateBinding
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

class StageFragment :
    BaseTargetFragment("所处学习阶段页", R.layout.target_fragment_working_state) {

    companion object {
        /**
         * Passes the image as a shared element keyed by its own transitionName, so the enter
         * transition set in onCreate can carry it over from the calling page.
         */
        fun start(navController: NavController, shareImageView: View) {
            val extras = FragmentNavigator.Extras.Builder()
                .addSharedElement(shareImageView, shareImageView.transitionName)
                .build()
            navController.navigate(
                R.id.target_working_state,
                null,
                null,
                extras
            )
        }
    }

    lateinit var binding: TargetFragmentWorkingStateBinding

    lateinit var decisionAnimator: DecisionAnimator

    /**
     * Each entry is a group label with its sub-labels; setStage treats a group whose subSelections
     * is empty as complete without a second pick.
     */
    private val selections = arrayOf(
        TargetSelection("本科", arrayOf("大一", "大二", "大三", "大四", "其他")),
        TargetSelection("硕士", arrayOf("研一", "研二", "研三")),
        TargetSelection("博士"),
        TargetSelection("在职人员"),
        TargetSelection("高中", arrayOf("高一", "高二", "高三")),
        TargetSelection("初中", arrayOf("初一", "初二", "初三", "其他")),
    )

    /**
     * Empty until a group is tapped; confirm hands it to decisionAnimator as the shown decision.
     */
    private var answer = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the view exists, so it applies to the entering shared element.
        sharedElementEnterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.target_shared_image)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = TargetFragmentWorkingStateBinding.bind(view)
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

        // Marks this page as step 0 of 4.
        binding.stepIndicator.setStep(0, 4)

        //logo 动画
        binding.animLogo.apply {
            viewModel.setAnimDrawable(this)
            // Loops frames 0 to 120 for as long as the page is shown.
            setMinAndMaxFrame(0, 120)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }

        initSelection(binding)

        binding.confirmButton.setOnClickListener {
            track("确定")
            confirm()
        }
    }

    private fun initSelection(binding: TargetFragmentWorkingStateBinding) {
        val dataset = selections.map { it.name }.toTypedArray()

        val itemWidth = requireContext().resources.getDimension(R.dimen.user_target_three_item_width)
        binding.mainSelection.addItemDecoration(AverageGridItemDecoration {
            itemWidth
        })
        binding.mainSelection.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.mainSelection.adapter = SelectionAdapter(dataset, itemWidth.toInt()) {
            initSubSelection(binding, it)
        }
        // Added once here rather than in initSubSelection, so repeated group taps don't stack
        // decorations on the sub grid.
        binding.subSelection.addItemDecoration(AverageGridItemDecoration {
            it.resources.getDimension(R.dimen.user_target_three_item_width)
        })
    }

    /**
     * Runs on every group tap and swaps in a new adapter, which drops any sub choice from the
     * previous group.
     */
    private fun initSubSelection(binding: TargetFragmentWorkingStateBinding, groupPosition: Int) {
        val itemWidth = requireContext().resources.getDimension(R.dimen.user_target_three_item_width)
        val datasets = selections[groupPosition].subSelections

        val noSubSelection = datasets.isEmpty()
        binding.selectionDividerLine.isGone = noSubSelection
        binding.subSelection.isGone = noSubSelection

        binding.subSelection.layoutManager = GridLayoutManager(requireContext(), 3)
        // Passing -1 clears the old child: getOrNull(-1) returns null, so confirm is disabled
        // until a child is picked, unless the group has none.
        setStage(groupPosition, -1)
        binding.subSelection.adapter = SelectionAdapter(datasets, itemWidth.toInt()) {
            setStage(groupPosition, it)
        }
    }

    private fun setStage(groupPosition: Int, childPosition: Int) {
        val stage = selections[groupPosition]
        val substage = stage.subSelections.getOrNull(childPosition)
        viewModel.userInfo.grade = stage.name
        viewModel.userInfo.workstate = substage

        // Example: group 0 with child 2 enables confirm and gives answer "本科、大三"; group 2 has no
        // sub-labels, so it enables confirm with its name alone.
        binding.confirmButton.isEnabled = substage != null || stage.subSelections.isEmpty()

        answer = if (substage == null) {
            stage.name
        } else {
            stage.name + "、" + substage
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
            // Navigation waits until the lifecycle is at least STARTED, so a page left in the
            // background during the animations navigates only when it returns.
            whenStarted {
                findNavController().navigate(R.id.target_examination_purpose)
            }
        }
    }

    suspend fun animShow() {
        // Zero alpha hides the views during the first 500 ms, before each slide brings them in.
        binding.question.alpha = 0f
        binding.selectionParent.alpha = 0f
        binding.confirmButton.alpha = 0f

        delay(500)

        // The scope returns only after the async slide of selectionParent has also finished, while
        // the confirm button's slide starts 200 ms after it.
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

    suspend fun animHide() {
        // Both slides run concurrently; the call returns once both are done, so confirm navigates
        // only after they end.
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
