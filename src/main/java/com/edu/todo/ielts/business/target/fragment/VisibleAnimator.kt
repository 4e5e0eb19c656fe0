/*
 * Suspending animations that fade a view in or out, some with a slide, plus a fragment launcher
 * whose coroutines follow the view lifecycle. Each animation wraps an Android animator in
 * suspendCancellableCoroutine. Its end listener resumes the caller, and cancelling the coroutine
 * cancels the animator. The slide offset is 20dp: slideShow brings a view up from 20dp below its
 * place, and slideHide carries it on to 20dp above.
 */
package com.edu.todo.ielts.business.target.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import com.google.android.material.internal.ViewUtils
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Converted to pixels on each read, so at density 2.0 this is 40px.
 */
private val View.distance: Float
    get() = ViewUtils.dpToPx(context, 20).toFloat()

suspend fun View.slideShow(animDuration: Long = 400) = suspendCancellableCoroutine<Unit> { con ->
    alpha = 0f
    // Alpha and offset are set before starting so the view never shows at its final place before
    // the first frame.
    translationY = distance
    val alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)
    val translationAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, distance, 0f)
    val set = AnimatorSet()
    set.duration = animDuration
    set.interpolator = FastOutSlowInInterpolator()
    set.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
        }
        override fun onAnimationEnd(animator: Animator) {
            // Cancelling an animator also reports its end, so this check keeps a cancelled
            // coroutine from being resumed.
            if (con.isActive) {
                con.resume(Unit)
            }
        }
        override fun onAnimationCancel(animator: Animator) {
        }
        override fun onAnimationRepeat(animator: Animator) {
        }
    })
    // Cancelling the caller's coroutine stops the animation, leaving the view at whatever alpha
    // and offset it had reached.
    con.invokeOnCancellation {
        set.cancel()
    }
    set.playTogether(alphaAnimator, translationAnimator)
    // Skips starting if the coroutine was cancelled while the animators were being built.
    if (con.isActive) {
        set.start()
    }
}

suspend fun View.slideHide(animDuration: Long = 400) = suspendCancellableCoroutine<Unit> { con ->
    val alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
    // Moves upward, away from where slideShow brings the view in; the view is left invisible and
    // offset, not reset.
    val translationAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, -distance)
    val set = AnimatorSet()
    set.duration = animDuration
    set.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
        }
        override fun onAnimationEnd(animator: Animator) {
            if (con.isActive) {
                con.resume(Unit)
            }
        }
        override fun onAnimationCancel(animator: Animator) {
        }
        override fun onAnimationRepeat(animator: Animator) {
        }
    })
    set.interpolator = FastOutSlowInInterpolator()
    con.invokeOnCancellation {
        set.cancel()
    }
    set.playTogether(alphaAnimator, translationAnimator)
    if (con.isActive) {
        set.start()
    }
}

suspend fun View.alphaHide(animDuration: Long = 400) = suspendCancellableCoroutine<Unit> { con ->
    val alphaAnim = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
    // Half the given duration, so the default fades out in 200 ms.
    alphaAnim.duration = animDuration / 2
    alphaAnim.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
        }
        override fun onAnimationEnd(animator: Animator) {
            if (con.isActive) {
                con.resume(Unit)
            }
        }
        override fun onAnimationCancel(animator: Animator) {
        }
        override fun onAnimationRepeat(animator: Animator) {
        }
    })
    con.invokeOnCancellation {
        alphaAnim.cancel()
    }
    if (con.isActive) {
        alphaAnim.start()
    }
}

/**
 * The job is cancelled when the fragment's view is destroyed; calling this while the fragment has
 * no view throws, because viewLifecycleOwner is then unavailable.
 */
fun Fragment.launchOnUI(
    context: CoroutineContext = EmptyCoroutineContext,//协程运行的线程 默认在UI线程
    start: CoroutineStart = CoroutineStart.DEFAULT,//协程启动模式
    block: suspend CoroutineScope.() -> Unit,//协程运行代码块
): Job = viewLifecycleOwner.lifecycleScope.launch(context, start, block)

/**
 * Wrappers for callers that pass the view as an argument; each uses the 400 ms default.
 */
suspend fun slideShow(view: View) = view.slideShow()

suspend fun slideHide(view: View) = view.slideHide()

suspend fun alphaHide(view: View) = view.alphaHide()
