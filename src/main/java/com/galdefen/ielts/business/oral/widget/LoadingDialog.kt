/*
 * A dialog that cannot be cancelled shows upload progress as a Lottie animation, then plays a
 * success or failure animation and closes itself. update seeks progressAnimator, which drives the
 * first half of the loading animation. showSuccess or showError then run resultAnimator over the
 * second half while the matching result composition loads from assets. When that half reaches 1
 * and the composition is ready, startFinishAnimation swaps it in and plays it, and the end of
 * playback dismisses the dialog. onViewCreated must have run before any of these calls.
 */
package com.galdefen.ielts.business.oral.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.galdefen.ielts.business.oral.R
import timber.log.Timber

class LoadingDialog: AppCompatDialogFragment() {
    /**
     * Set by showSuccess or showError once the asset load reports back. While it is null,
     * startFinishAnimation does nothing.
     */
    private var composition: LottieComposition? = null
    // Upload progress drives the first half of the animation, the result the second half
    private val progressAnimator = ValueAnimator.ofFloat(0F,0.5F).setDuration(3000)
    /**
     * Only showSuccess and showError start it, so the result animation begins no sooner than one
     * second after either call.
     */
    private val resultAnimator = ValueAnimator.ofFloat(0.5F,1F).setDuration(1000)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.oral_upload_audio_loading,container,false)
        // Back presses and outside touches cannot close the dialog, so it closes only from the
        // Lottie end listener below.
        isCancelable = false
        return view
    }
    private var saveText = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<LottieAnimationView>(R.id.loadingView).setImageAssetsFolder(IMAGE_FOLDER)
        view.findViewById<LottieAnimationView>(R.id.loadingView).setAnimation(LOADING_FILE)
        view.findViewById<LottieAnimationView>(R.id.loadingView).speed = 0.5F
        view.findViewById<LottieAnimationView>(R.id.loadingView).addAnimatorListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animator: Animator?) {
                Timber.tag("Loading").e("onAnimationStart")
            }

            // Reached when a played animation runs through, such as the result composition that
            // startFinishAnimation starts; the listeners are detached before the dialog is
            // dismissed.
            override fun onAnimationEnd(animator: Animator?) {
                view.findViewById<LottieAnimationView>(R.id.loadingView).removeAllAnimatorListeners()
                Timber.tag("Loading").e("onAnimationEnd")
                dismiss()

            }

            override fun onAnimationCancel(animator: Animator?) {
                Timber.tag("Loading").e("onAnimationCancel")
            }

            override fun onAnimationRepeat(animator: Animator?) {
                Timber.tag("Loading").e("onAnimationRepeat")
            }
        })

        // Maps reported upload progress onto the first half of the loading animation: update(0f)
        // shows progress 0 and update(1f) shows 0.5, and values in between pass through the
        // animator's default interpolator.
        progressAnimator.addUpdateListener { valueAnimator ->
            Timber.tag("Loading").e("animator value:${valueAnimator.animatedValue as Float}")
            view.findViewById<LottieAnimationView>(R.id.loadingView).progress = valueAnimator.animatedValue as Float
        }
        resultAnimator.addUpdateListener { valueAnimator ->
            Timber.tag("Loading").e("animator1 value:${valueAnimator.animatedValue as Float}")
            view.findViewById<LottieAnimationView>(R.id.loadingView).progress = valueAnimator.animatedValue as Float

            // The last frame lands on exactly 1. If the composition has not loaded by then,
            // startFinishAnimation does nothing, and onResult starts it later instead.
            if (valueAnimator.animatedValue as Float >= 1.0f) {
                startFinishAnimation()
            }
        }
    }

    private fun startFinishAnimation() {
        composition?.let {
            // Replaces the loading composition and fills in the status text together, so the text
            // appears with the result animation.
            view!!.findViewById<LottieAnimationView>(R.id.loadingView).setComposition(it)
            view!!.findViewById<LottieAnimationView>(R.id.loadingView).playAnimation()
            view!!.findViewById<AppCompatTextView>(R.id.saveState).text = saveText
        }
    }

    /**
     * Takes progress as a fraction from 0 to 1. setCurrentFraction seeks without starting the
     * animator, and its update listener moves the loading view.
     */
    fun update(progress: Float, done: Boolean){
        progressAnimator.setCurrentFraction(progress)
        Timber.tag("Loading").e("progress value:$progress")
    }

    fun showSuccess(){
        // Runs in parallel with the asynchronous composition load below. Whichever of the two ends
        // last starts the finish animation.
        resultAnimator.start()
        // Kept for startFinishAnimation, which writes it into the saveState text view.
        saveText = "保存成功"
        Timber.tag("Loading").e("showSuccess")
        LottieCompositionFactory.fromAsset(context, SUCCEED_FILE).addListener(object : LottieListener<LottieComposition>{
            override fun onResult(result: LottieComposition?) {
                composition = result
                // Arriving after the loading half has ended, it plays at once.
                if (!resultAnimator.isRunning) startFinishAnimation()
            }
        })

    }
    fun showError(){
        // Same flow as showSuccess, using the failure composition and message.
        resultAnimator.start()
        Timber.tag("Loading").e("showError")
        saveText = "保存失败\n请重新上传录音"
        LottieCompositionFactory.fromAsset(context, FAILED_FILE).addListener(object : LottieListener<LottieComposition>{
            override fun onResult(result: LottieComposition?) {
                composition = result
                // Arriving after the loading half has ended, it plays at once.
                if (!resultAnimator.isRunning) startFinishAnimation()
            }
        })

    }


    companion object {
        private const val LOADING_FILE = "oral/audio_uploading.json"
        private const val SUCCEED_FILE = "oral/audio_upload_succeed.json"
        private const val FAILED_FILE = "oral/audio_upload_failed.json"
        private const val IMAGE_FOLDER = "oral/images/"


        @JvmStatic
        fun newInstance(): LoadingDialog {
            return LoadingDialog()
        }
    }
}
