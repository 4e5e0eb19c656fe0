/*
 * Shows a loading screen that counts a percentage label from 1 to 100 while a Lottie logo loops,
 * then navigates to the recommended-course destination. Callers enter it through start, which
 * passes a shared image view, and onCreate installs the matching shared-element enter transition.
 * The animator field is shared state: onPause pauses it, onResume resumes it, and onDestroyView
 * cancels it. Its end callback clears the field and hands over to onAnimEnd, which performs the
 * navigation.
 */
package com.edu.todo.ielts.business.target.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.whenStarted
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionInflater
import com.airbnb.lottie.LottieDrawable
import com.edu.todo.ielts.business.target.R
import com.edu.todo.ielts.business.target.databinding.TargetSubmitFragmentBinding
import kotlinx.coroutines.delay

class SubmitFragment : BaseTargetFragment("为你推荐页", R.layout.target_submit_fragment) {

    companion object {
        /**
         * Passes the given view under its own transitionName, so that view needs a transitionName
         * matching the one in the destination layout for the shared-element transition to pair
         * them.
         */
        fun start(navController: NavController, shareImageView: View) {
            val extras =
                FragmentNavigatorExtras(shareImageView to shareImageView.transitionName)
            navController.navigate(R.id.target_submit, null, null, extras)
        }
    }

    private lateinit var binding: TargetSubmitFragmentBinding

    /**
     * Holds the running loading animator, and is null once it has ended.
     */
    private var animator: ValueAnimator? = null

    /**
     * Only the exit is customised: the fragment slides left by one full parent width over 300 ms,
     * while the enter uses the default.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (!enter) {
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
            )
            animation.duration = 300
            return animation
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.target_shared_image)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = TargetSubmitFragmentBinding.bind(view)
        // The data load and the progress count start together, and the count is purely time-based
        // and does not wait for the load.
        viewModel.loadData()
        startLoadingAnim()
        binding.animLogo.apply {
            viewModel.setAnimDrawable(this)
            // Loops only frames 120 to 180 of the composition, repeating indefinitely.
            setMinAndMaxFrame(120, 180)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
    }

    private fun startLoadingAnim() {
        // Stops any earlier animator before the field is replaced, so two animators never write to
        // the percent label.
        animator?.cancel()
        val loadingAnimator = ValueAnimator.ofInt(1, 100).apply {
            duration = 4000
        }
        // The easing makes the count climb quickly at first and slow near 100, so most of the 4000
        // ms is spent on the last values.
        loadingAnimator.interpolator = FastOutSlowInInterpolator()
        loadingAnimator.addUpdateListener {
            binding.percent.text = "${it.animatedValue}%"
        }
        loadingAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // The field is cleared before navigating, so later pause, resume or destroy
                // callbacks find nothing to act on.
                animator = null
                onAnimEnd()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        // With the 200 ms start delay, 4000 ms of animation and the 500 ms wait in onAnimEnd,
        // navigation happens about 4.7 s after the view is created.
        loadingAnimator.startDelay = 200
        loadingAnimator.start()
        animator = loadingAnimator
    }

    // Navigate to the recommended course once the fragment is at least started
    private fun onAnimEnd() {
        launchOnUI {
            // Leaves "100%" on screen for half a second before leaving.
            delay(500)
            whenStarted {
                findNavController().navigate(R.id.target_recommend_course)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The isPaused check means only an animator paused by onPause is resumed.
        animator?.let { if (it.isPaused) it.resume() }
    }

    override fun onPause() {
        super.onPause()
        animator?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops update callbacks from writing to a binding whose view is gone.
        animator?.cancel()
    }
}
