/*
 * Shows a blocking cover view while at least one holder asks for it, fading it in and out over 300
 * ms. Each caller passes its own holder key to setVisible, and the cover stays up until every
 * holder that asked for it has released it.
 */
package com.galdefen.ielts.business.oral.practice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class CoverManager(private val view: View) {

    companion object {
        // Swallows clicks so touches don't reach views under the cover
        private val DO_NOTHING_LISTENER = View.OnClickListener {}
    }

    /**
     * Holders are compared by equals, so adding one holder twice counts once. Example: with A and
     * B shown, hiding A leaves the cover up, and then hiding B fades it out.
     */
    private val holderSet = mutableSetOf<Any>()

    fun setVisible(holder: Any, visible: Boolean) {
        if (visible) {
            // With no holder yet a shown cover is fading out: cancelling that fade keeps it shown.
            if (holderSet.isEmpty()) view.animate().cancel()
            holderSet.add(holder)
            // An already visible cover, such as one whose fade-out was just cancelled, is not
            // faded in again.
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
                view.setOnClickListener(DO_NOTHING_LISTENER)
                // The fade-in starts from fully transparent so that it runs from 0 to 1.
                view.alpha = 0f
                view.animate().alpha(1f).setDuration(300).setListener(object :
                    AnimatorListenerAdapter() {

                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        view.visibility = View.GONE
                    }
                }).start()
            }
        } else {
            holderSet.remove(holder)
            if (holderSet.isEmpty() && view.visibility == View.VISIBLE) {
                view.animate().alpha(0f).setDuration(300).setListener(object :
                    AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.visibility = View.GONE
                        view.setOnClickListener(null)
                    }

                    // This runs when a later show cancels the fade-out, and the cover snaps back
                    // to opaque and visible.
                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        view.alpha = 1f
                        view.visibility = View.VISIBLE
                    }
                }).start()
            }
        }
    }
}
