/*
 * Shows a working copy of the image list, restored from saved state before the intent, and the
 * pager adapter reads that list directly. A delete removes the current page, and getItemPosition
 * tells ViewPager which pages are stale. finish is overridden so every exit through it, the back
 * arrow included, returns RESULT_OK with the images that are kept; onResult passes them to the
 * callback when the request code matches.
 */
package com.galdefen.android.imagepicker.photo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.galdefen.oral.R

/**
 * Pages through the chosen images, starting at the current item; "删除" drops the one shown.
 * Leaving the screen (back or the last image deleted) hands back the images that are kept.
 */
class PhotoPreviewActivity : AppCompatActivity() {

    companion object {
        internal const val EXTRA_CURRENT_ITEM = "imagepicker.current_item"
        internal const val EXTRA_PHOTOS = "imagepicker.photos"
        private const val EXTRA_RESULT = "imagepicker.preview_result"
        private const val REQUEST_PREVIEW = 0x7201

        @JvmStatic
        fun startFromResult(activity: Activity, intent: PhotoPreviewIntent) {
            activity.startActivityForResult(intent, REQUEST_PREVIEW)
        }

        /** Calls back with the kept images when the result is this preview's. */
        @JvmStatic
        fun onResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ImageCallback) {
            if (requestCode != REQUEST_PREVIEW || resultCode != Activity.RESULT_OK) return
            val images = data?.getParcelableArrayListExtra<Image>(EXTRA_RESULT) ?: return
            callback.onImageSelected(images)
        }
    }

    private val images = ArrayList<Image>()
    private lateinit var pager: ViewPager
    private lateinit var titleView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.imagepicker_activity_photo_preview)
        images.addAll(savedInstanceState?.getParcelableArrayList<Image>(EXTRA_PHOTOS)
            ?: intent.getParcelableArrayListExtra<Image>(EXTRA_PHOTOS) ?: emptyList<Image>())
        titleView = findViewById(R.id.imagepicker_preview_title)
        pager = findViewById(R.id.imagepicker_pager)
        pager.adapter = PreviewAdapter()
        // Set after the adapter so the index can be applied; ViewPager clamps an index past the
        // end of the list.
        pager.currentItem = intent.getIntExtra(EXTRA_CURRENT_ITEM, 0)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateTitle()
        })
        findViewById<View>(R.id.imagepicker_preview_back).setOnClickListener { finish() }
        findViewById<View>(R.id.imagepicker_preview_delete).setOnClickListener { deleteCurrent() }
        // Shows the starting page, for example "1/3" when the first of three images is on screen.
        updateTitle()
    }

    private fun deleteCurrent() {
        if (images.isEmpty()) return
        // Removes the page on screen. After the notify, ViewPager keeps the same index, so the
        // next image slides into place, or the one before it when the last page was removed.
        images.removeAt(pager.currentItem)
        if (images.isEmpty()) {
            // Deleting the final image leaves nothing to show, so the screen closes and returns an
            // empty list.
            finish()
            return
        }
        pager.adapter?.notifyDataSetChanged()
        updateTitle()
    }

    private fun updateTitle() {
        titleView.text = if (images.isEmpty()) "" else "${pager.currentItem + 1}/${images.size}"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(EXTRA_PHOTOS, images)
    }

    override fun finish() {
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EXTRA_RESULT, ArrayList(images)))
        super.finish()
    }

    private inner class PreviewAdapter : PagerAdapter() {
        override fun getCount() = images.size

        /**
         * Each page's key object is its ImageView itself.
         */
        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ImageView(container.context)
            view.scaleType = ImageView.ScaleType.FIT_CENTER
            // The image is kept as the tag so getItemPosition can find where that image now sits,
            // if it is still in the list.
            view.tag = images[position]
            Glide.with(this@PhotoPreviewActivity).load(images[position].contentUri).into(view)
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        /**
         * Returns the image's current index, or POSITION_NONE after it was deleted so that
         * ViewPager destroys the page. For example, deleting index 1 of [a, b, c] moves c's page
         * from 2 to 1.
         */
        override fun getItemPosition(item: Any): Int =
            images.indexOf((item as View).tag).let { if (it >= 0) it else POSITION_NONE }
    }
}
