/*
 * An auto-playing image banner built on the youth Banner widget. init sets its style, indicator
 * and animation, a 3.5 second delay, and a loader that uses Glide with 10dp rounded
 * QMUIRadiusImageView pages. setBannerItemList replaces the stored entities, passes their picbk
 * values in as images, wires clicks and starts playback. A click position maps back to the entity
 * at the same index.
 */
package com.galdefen.oral.home

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

class HomeBanner @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Banner(context, attributeSet, defStyleAttr) {

    /**
     * Holds the entities from the last setBannerItemList call in display order, so a click
     * position indexes the entry whose image is shown.
     */
    private val itemList = ArrayList<BannerEntity>()

    init {
        setBannerStyle(1)
        //设置指示器位置（当banner模式中有指示器时）
        this.setIndicatorGravity(7)
        //设置banner动画效果
        this.setBannerAnimation(Transformer.Default)
        //设置图片加载器
        this.setImageLoader(object : ImageLoader() {
            override fun displayImage(
                context: Context,
                path: Any,
                imageView: ImageView,
            ) {
                // FIT_XY stretches each image to fill the page and ignores its aspect ratio.
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(imageView).load(path).into(imageView)
            }

            // Each page is a QMUIRadiusImageView, and its 10dp corner radius is converted to
            // pixels for the screen density.
            override fun createImageView(context: Context?): ImageView {
                return QMUIRadiusImageView(context).apply {
                    setCornerRadius(ConvertUtils.dp2px(10f))
                }
            }
        })
        //设置是否自动轮播（不设置则默认自动）
        isAutoPlay(true)
        //设置轮播时间
        setDelayTime(3500)
    }


    /**
     * Copies the caller's list, so later changes to that list do not reach the banner. The image
     * list is built from the copy before start, and an empty list gives a banner with no images.
     */
    fun setBannerItemList(list: List<BannerEntity>) {
        itemList.clear()
        itemList.addAll(list)
        setImages(this.imageUrlList)

        setOnBannerListener(OnBannerListener { position -> onItemClick(position) })
        start()
    }

    /**
     * Rebuilt on every access, with one picbk entry per item in itemList order.
     */
    private val imageUrlList: List<String>
        get() {
            val list = ArrayList<String>()
            itemList.forEach {
                list.add(it.picbk)
            }
            return list
        }

    /**
     * position indexes itemList directly and comes from the same order used for the images.
     */
    private fun onItemClick(position: Int) {
        val banner = itemList[position]
    }

}
