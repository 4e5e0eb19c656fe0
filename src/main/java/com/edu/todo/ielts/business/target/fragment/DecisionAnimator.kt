/*
 * Plays the reveal of a decision result over a submit button. The result text is centered on the
 * button, and the button is then clipped by a shrinking circle and hidden. Finally the result
 * slides back to its laid-out position. Each animation step suspends until its animator ends, so
 * makeDecision runs them in order, and cancelling the caller cancels the running animator. Call
 * prepare first so the result starts hidden and drawn above its siblings.
 */
package com.edu.todo.ielts.business.target.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.blankj.utilcode.util.ConvertUtils
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class DecisionAnimator(
    private val submitButton: View,
    private val resultView: TextView
) {
    fun prepare() {
        resultView.visibility = View.INVISIBLE
        resultView.bringToFront()
    }

    suspend fun makeDecision(decision: String) {
        resultView.text = decision

        resultView.visibility = View.VISIBLE
        // Setting x and y changes the view's translation, which back() later animates to zero.
        resultView.moveToCenterOf(submitButton)

        submitButton.clipToFit(resultView, 400)

        resultView.back(500)
    }
}

private suspend fun View.clipToFit(view: View, duration: Long) = suspendCancellableCoroutine<Unit> {
    val clipAnimator =
        ViewAnimationUtils.createCircularReveal(this, width / 2, height / 2, width * 0.5f, view.width * 0.5f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // Cancelling also ends the animator, so this check keeps a cancelled
                    // continuation from being resumed.
                    if (it.isActive) {
                        it.resume(Unit)
                    }
                    // The reveal's clip is dropped when it ends, so hiding keeps the button from
                    // showing at full size again.
                    this@clipToFit.visibility = View.GONE
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
            this.duration = duration
        }


    it.invokeOnCancellation { clipAnimator.cancel() }
    if (it.isActive) {
        clipAnimator.start()
    }
}

private suspend fun View.back(duration: Long) = suspendCancellableCoroutine<Unit> {
    val moveX = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, translationX, 0f)
    val moveY = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, translationY, 0f)
    val moveBack = AnimatorSet().apply {
        this.playTogether(moveX, moveY)
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                if (it.isActive) {
                    it.resume(Unit)
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        interpolator = FastOutSlowInInterpolator()
        this.duration = duration
    }
    it.invokeOnCancellation { moveBack.cancel() }
    if (it.isActive) {
        moveBack.start()
    }
}

private fun View.moveToCenterOf(view: View) {
    // With button left 100, button width 300 and result width 100, x is 100 + 100 + 8dp.
    x = view.left + (view.width - width) * 0.5f + ConvertUtils.dp2px(8f)
    y = view.top + (view.height - height) * 0.5f
}
