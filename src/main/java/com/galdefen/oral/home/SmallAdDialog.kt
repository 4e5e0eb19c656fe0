/*
 * Shows a small ad image in a dialog owned by a view-less fragment. newInstance stores the jump
 * path and image URL in arguments; onCreate builds the dialog, wires the click and close handlers
 * and starts a Glide load, and the dialog appears only once the image is ready. Every closing path
 * calls dismissDialog, which removes the fragment, and onDestroy then dismisses the dialog, so
 * fragment lifetime and dialog visibility stay tied.
 */
package com.galdefen.oral.home

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.edu.todo.ielts.framework.views.RoundImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.android.framework.link.AppActionHandler
import com.galdefen.android.framework.util.ImageUrlUtil
import com.galdefen.business.course.CourseComponentImpl
import com.galdefen.oral.R
import timber.log.Timber

class SmallAdDialog : Fragment() {

    companion object {

        const val TAG = "小广告弹框"
        private const val ACTION_URL = "action_url"
        private const val IMAGE_URL = "image_url"

        @JvmStatic
        fun newInstance(actionUrl: String, imageUrl: String): SmallAdDialog {
            val fragment = SmallAdDialog()
            val arguments = bundleOf(
                ACTION_URL to actionUrl,
                IMAGE_URL to imageUrl,
            )
            fragment.arguments = arguments
            return fragment
        }
    }


    /**
     * Called after an ad image click, once routing is done and before the fragment is removed.
     */
    var onAdClickEventListener: (() -> Unit)? = null
    private lateinit var dialog: Dialog
    private var jumpPath: String? = null
    private var imagePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            jumpPath = it.getString(ACTION_URL)
            imagePath = it.getString(IMAGE_URL)
        }
        val dialog = AppCompatDialog(requireContext())
        // requestFeature has to come before setContentView, so the window is configured first.
        dialog.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            setWindowAnimations(R.style.SmallAdDialogAnim)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setContentView(R.layout.home_small_screen_ad)
        // Routes by URI path only; a jumpPath with path /course/detail and query id=42 opens the
        // course intro for 42, while an unknown path is just logged. The listener and dismissal
        // run whatever the path.
        dialog.findViewById<View>(R.id.smallAdImage)?.setOnClickListener {
            jumpPath?.let {
                val uri = Uri.parse(it)
                when (uri.path) {
                    "/course/detail" -> {
                        // Without an id query parameter nothing opens, but the dialog still
                        // closes.
                        uri.getQueryParameter("id")?.let {
                            CourseComponentImpl.startCourseIntro(dialog.context, it)
                        }
                    }

                    "/wxMiniProgram",
                    "/web" -> {
                        AppActionHandler.handleInnerAction(requireActivity(), uri)
                    }
                    else -> {
                        Timber.tag("SmallAdDialog").e("不支持当前地址:${it}跳转.")
                    }
                }

            }
            onAdClickEventListener?.invoke()
            dismissDialog()
        }
        dialog.findViewById<View>(R.id.closeSmallAd)?.setOnClickListener {
            dismissDialog()
        }
        this.dialog = dialog
        // Back press and outside taps cannot close it; only the close button, an ad click or a
        // failed image load end the dialog.
        this.dialog.setCancelable(false)
        this.dialog.setCanceledOnTouchOutside(false)
        val imageView = this.dialog.findViewById<RoundImageView>(R.id.smallAdImage)
        imageView.setCorner(12f)
        Glide.with(imageView)
            .asDrawable()
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Timber.tag(TAG).e(e, "广告图加载失败")
                    // With no image there is nothing to show, so the fragment is removed;
                    // returning false lets Glide continue its normal failure handling.
                    dismissDialog()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    Timber.tag(TAG).d("广告图加载成功")
                    // A LiveData created with a value delivers it once the fragment is at least
                    // STARTED, so the dialog only shows while the fragment is active, even if the
                    // image finished earlier.
                    MutableLiveData(true)
                        .observe(this@SmallAdDialog, {
                            showDialog()
                        })
                    return false
                }

            })
            .load(ImageUrlUtil.getUrl(imagePath))
            .into(imageView)
    }

    /**
     * Adds the fragment synchronously and without throwing after state has been saved, so a
     * findFragmentByTag right afterwards finds it.
     */
    fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction()
            .add(this, tag)
            .commitNowAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // dialog is assigned in onCreate, which runs before onDestroy.
        dialog.dismiss()
    }

    private fun showDialog() {
        Timber.tag(TAG).d("显示弹框")
        dialog.dismiss()
        dialog.show()
    }

    private fun dismissDialog() {
        Timber.tag(TAG).d("关闭弹框")
        // fragmentManager is null once detached, making this a no-op; removing the fragment leads
        // to onDestroy, which dismisses the dialog.
        fragmentManager?.beginTransaction()?.remove(this)?.commitNowAllowingStateLoss()
    }

    /*========Override and Interface Methods=======*/

    override fun onHiddenChanged(hidden:Boolean) {
        // Each lifecycle override here forwards its event to SensorsData auto-tracking after the
        // superclass call.
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view:View,savedInstanceState:Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser:Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser)
    }
}
