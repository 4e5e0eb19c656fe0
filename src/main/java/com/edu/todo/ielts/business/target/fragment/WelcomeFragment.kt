/*
 * Runs the welcome page of the target flow. onViewCreated binds the layout, wires both buttons,
 * starts the looping logo animation, builds the styled texts and then launches the staggered
 * entrance. A start tap is tracked, slides the content out and only then navigates to
 * StageFragment, handing it the logo view. The lateinit binding is the shared state and must be
 * set before any other method runs.
 */
package com.edu.todo.ielts.business.target.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.inSpans
import androidx.lifecycle.whenStarted
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieDrawable
import com.edu.todo.ielts.business.target.R
import com.edu.todo.ielts.business.target.databinding.TargetWelcomeFragmentBinding
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

class WelcomeFragment : BaseTargetFragment("信息采集首页", R.layout.target_welcome_fragment) {

    private lateinit var binding: TargetWelcomeFragmentBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first: initView, the click handlers and both animations read the lateinit
        // binding and would throw if it were unset.
        binding = TargetWelcomeFragmentBinding.bind(view)

        binding.startButton.setOnClickListener {
            track("立即制定方案")

            next()
        }

        initView()

        // animShow suspends through delays, so it cannot be called directly from this
        // non-suspending callback and is handed to launchOnUI.
        launchOnUI { animShow() }
    }

    private fun next() {
        // One tap moves on: a second one before the page is gone would navigate again.
        if (!binding.startButton.isClickable) return
        binding.startButton.isClickable = false
        launchOnUI {
            animHide()
            // Navigation waits until the lifecycle is at least STARTED, so leaving the page during
            // animHide delays the navigate call instead of running it while stopped.
            whenStarted {
                StageFragment.start(findNavController(), binding.animLogo)
            }

        }
    }

    private fun initView() {
        with(binding) {

            backButton.setOnClickListener {
                closePage()
            }

            //顶部Logo动画
            animLogo.let {
                viewModel.setAnimDrawable(it)
                // Only frames 0 to 120 play, repeated forever.
                it.setMinAndMaxFrame(0, 120)
                it.repeatCount = LottieDrawable.INFINITE
                it.playAnimation()
            }

            //目标描述
            purposeDesc.let {
                it.text = buildSpannedString {
                    append("制定科学高效备考方案  快速")
                    color(0xFFFF7B28.toInt()) {
                        append("达成目标")
                    }
                }
            }

            //制定方案人数
            madePlanPercent.text = buildSpannedString {
                append("已经有")
                // Both spans wrap just the number, so it is orange and bold, while the following
                // percent sign is orange only.
                inSpans(ForegroundColorSpan(0xFFFF7B28.toInt()), StyleSpan(Typeface.BOLD)) {
                    append("89.2")
                }
                color(0xFFFF7B28.toInt()) {
                    append("%")
                }
                append("的用户完成方案制定")
            }

        }
    }

    private suspend fun animShow() {
        with(binding) {
            // Every animated view starts transparent so none is visible before its own slide
            // begins.
            welcomeText.alpha = 0F
            purposeDesc.alpha = 0F
            planExpect.alpha = 0F
            startButton.alpha = 0F
            madePlanPercent.alpha = 0F

            delay(300)
            // The title and description start at 300 ms, planExpect at 500 ms, and the percentage
            // and button at 700 ms. coroutineScope returns only after every async child has
            // finished.
            coroutineScope {
                //标题
                async {
                    welcomeText.slideShow()
                }

                //目标
                async {
                    purposeDesc.slideShow()
                }
                delay(200)

                //有望达成
                async {
                    planExpect.slideShow()
                }
                delay(200)

                //制定方案人数
                async {
                    madePlanPercent.slideShow()
                }

                //开始制定方案按钮
                async {
                    startButton.slideShow()
                }
            }
        }
    }

    private suspend fun animHide() {
        with(binding) {
            // All five slides start together with no delay, and animHide returns only once every
            // one has finished, so next() navigates after the content is gone.
            coroutineScope {
                //标题
                async {
                    welcomeText.slideHide()
                }
                //目标
                async {
                    purposeDesc.slideHide()
                }
                //有望达成
                async {
                    planExpect.slideHide()
                }
                //制定方案人数
                async {
                    madePlanPercent.slideHide()
                }

                //开始制定方案按钮
                async {
                    startButton.slideHide()
                }
            }
        }
    }

}
