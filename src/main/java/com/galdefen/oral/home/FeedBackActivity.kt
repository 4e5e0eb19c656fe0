/*
 * Collects one feedback submission: a category picked from five radio buttons, required text, an
 * optional extra field and up to four images. Images come back from the picker or preview screen
 * into loadAdapter. It replaces the selection, redraws the grid and starts an upload for each
 * image not sent before, with uploadedUrls recording each result. On submit, commitProblem sends
 * the category code, the texts and evaluatePic (built from finished uploads of images still
 * selected) through MineViewModel. The screen closes once the returned LiveData reports success.
 */
package com.galdefen.oral.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.android.imagepicker.photo.Image
import com.galdefen.android.imagepicker.photo.ImageCallback
import com.galdefen.android.imagepicker.photo.PhotoPickerActivity
import com.galdefen.android.imagepicker.photo.PhotoPickerIntent
import com.galdefen.android.imagepicker.photo.PhotoPreviewActivity
import com.galdefen.android.imagepicker.photo.PhotoPreviewIntent
import com.galdefen.android.imagepicker.photo.SelectModel
import com.galdefen.oral.BitmapCompressUtil
import com.galdefen.oral.BitmapUtil
import com.galdefen.oral.R
import fj.edittextcount.lib.FJEditTextCount
import timber.log.Timber
import java.io.File

/**
 * One onClick serves the five category buttons, the add-image button and the submit button, all
 * registered in initListener.
 */
class FeedBackActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * Timber tag, used only for the success log in commitProblem.
         */
        private const val LOG_TAG = "意见反馈"

        @JvmStatic
        fun start(context: Context) {
            // The intent carries no extras, so every field starts empty and the category code
            // starts at its default.
            context.startActivity(Intent(context, FeedBackActivity::class.java))
        }
    }

    /**
     * Current selection in the order the picker or preview returned it. loadAdapter replaces it
     * wholesale, and it is handed to the picker and the preview so they open on it.
     */
    private val imagePaths: ArrayList<Image> = ArrayList()
    /**
     * Assigned in onCreate before initView and initListener run, and both the submit and upload
     * paths depend on it.
     */
    private lateinit var mineViewModel: MineViewModel

    /**
     * Category code sent as the first feedback argument. It starts at the same code the "other"
     * button sets, so submitting without touching a category sends "7".
     */
    private var title: String = "7"
    /**
     * Uploaded image URLs of the images still selected, each followed by a comma, in selection
     * order. Two images give "url1,url2,".
     */
    private val evaluatePic: String get() = imagePaths.mapNotNull { uploadedUrls[it] }.joinToString("") { "$it," }
    /** Each image sent for upload, with its URL once the upload succeeds; none is sent twice. */
    private val uploadedUrls = HashMap<Image, String?>()


    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        // The view model is obtained before the listeners are attached because clicks and uploads
        // go through it.
        mineViewModel = ViewModelProvider(this).get(MineViewModel::class.java)
        initView()
        initListener()

    }

    private fun initView() {
        //关闭
        findViewById<ImageView>(R.id.feedback_back).setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Sets up the counting text box with a hint, a minimum height of 200, a 300-character
        // limit and a fully transparent line colour.
        findViewById<FJEditTextCount>(R.id.fjEdit).apply {
            setEtHint("您的反馈帮助我们更快的成长！")
            setEtMinHeight(200)
            setLength(300)
            setType("Percentage")
            setLineColor("#00000000")
        }.show()

        val mGvRecvImages = findViewById<GridView>(R.id.gridView)
        // Tapping a thumbnail opens the preview at that position with the whole selection. Its
        // result returns through onActivityResult into loadAdapter, so changes made there replace
        // the selection.
        mGvRecvImages.setOnItemClickListener { parent, view, position, _ ->
            //查看大图
            val previewIntent = PhotoPreviewIntent(this@FeedBackActivity)
            previewIntent.setCurrentItem(position)
            previewIntent.setPhotoPaths(imagePaths)
            PhotoPreviewActivity.startFromResult(this@FeedBackActivity, previewIntent)
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }
    }

    private fun initListener() {
        findViewById<RadioButton>(R.id.live).setOnClickListener(this)
        findViewById<RadioButton>(R.id.replay).setOnClickListener(this)
        findViewById<RadioButton>(R.id.wenzhang).setOnClickListener(this)
        findViewById<RadioButton>(R.id.shiti).setOnClickListener(this)
        findViewById<RadioButton>(R.id.other).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnMuilt).setOnClickListener(this)
        findViewById<TextView>(R.id.feed_commit).setOnClickListener(this)
    }

    /**
     * Each category branch checks its own button, unchecks the other four by hand and stores its
     * code in title. This keeps exactly one checked whatever the layout's grouping. Tracking at
     * the end runs for every click.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.live -> {
                findViewById<RadioButton>(R.id.live).isChecked = true
                findViewById<RadioButton>(R.id.replay).isChecked = false
                findViewById<RadioButton>(R.id.wenzhang).isChecked = false
                findViewById<RadioButton>(R.id.shiti).isChecked = false
                findViewById<RadioButton>(R.id.other).isChecked = false
                title = "2"
            }
            //回放
            R.id.replay -> {
                findViewById<RadioButton>(R.id.replay).isChecked = true
                findViewById<RadioButton>(R.id.live).isChecked = false
                findViewById<RadioButton>(R.id.wenzhang).isChecked = false
                findViewById<RadioButton>(R.id.shiti).isChecked = false
                findViewById<RadioButton>(R.id.other).isChecked = false
                title = "5"
            }
            //文章
            R.id.wenzhang -> {
                findViewById<RadioButton>(R.id.wenzhang).isChecked = true
                findViewById<RadioButton>(R.id.replay).isChecked = false
                findViewById<RadioButton>(R.id.live).isChecked = false
                findViewById<RadioButton>(R.id.shiti).isChecked = false
                findViewById<RadioButton>(R.id.other).isChecked = false
                title = "6"
            }
            //题库
            R.id.shiti -> {
                findViewById<RadioButton>(R.id.shiti).isChecked = true
                findViewById<RadioButton>(R.id.wenzhang).isChecked = false
                findViewById<RadioButton>(R.id.replay).isChecked = false
                findViewById<RadioButton>(R.id.live).isChecked = false
                findViewById<RadioButton>(R.id.other).isChecked = false
                title = "3"
            }
            //其他
            R.id.other -> {
                findViewById<RadioButton>(R.id.other).isChecked = true
                findViewById<RadioButton>(R.id.wenzhang).isChecked = false
                findViewById<RadioButton>(R.id.replay).isChecked = false
                findViewById<RadioButton>(R.id.live).isChecked = false
                findViewById<RadioButton>(R.id.shiti).isChecked = false
                title = "7"
            }
            //选择图片
            R.id.btnMuilt -> {
                pickPhoto()
            }
            R.id.feed_commit -> {
                val fjEdit = findViewById<FJEditTextCount>(R.id.fjEdit)
                // Only this text is required, and an empty value stops submission with a toast.
                // The extra field may be empty.
                val backMessage = fjEdit.text
                val otherInfo = findViewById<EditText>(R.id.other_info)
                val other: String = otherInfo.text.toString()
                //反馈内容不能为空
                if (backMessage.isNotEmpty()) {
                    // The last argument is used only in the success log.
                    commitProblem(title, backMessage, other, "我的页面，提交成功")
                } else {
                    ToastUtils.showShort("反馈意见不能为空")
                }
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun commitProblem(
        title: String,
        backMessage: String,
        other: String,
        position: String
    ) {
        // Each submit observes a new LiveData. evaluatePic is read at this moment, so images whose
        // upload is still pending or has failed are left out. For example, three images with the
        // second still uploading give "url1,url3,".
        mineViewModel.feedback(title, backMessage, other, evaluatePic)
            .observe(this, Observer { success ->
                if (success) {
                    Timber.tag(LOG_TAG)
                        .w(position + "\n " + title + "\n " + backMessage + "\n " + other + " \n " + evaluatePic)
                    succeed()
                } else {
                    ToastUtils.showShort("反馈失败")
                }
            })
    }

    /**
     * 反馈意见提交成功后
     */
    private fun succeed() {
        //隐藏键盘
        KeyboardUtils.hideSoftInput(this@FeedBackActivity)
        // The keyboard is hidden before finishing so it does not stay over the previous screen.
        finish()
        ToastUtils.showShort("感谢您的反馈!")
    }

    private fun pickPhoto() {
        val intent = PhotoPickerIntent(this)
        intent.setSelectModel(SelectModel.MULTI)
        intent.setShowCamera(true)
        // The cap of four matches the threshold in loadAdapter that hides the add button.
        intent.setMaxTotal(4)
        // The picker opens with the current choices, and loadAdapter treats its result as the
        // whole new selection, not as additions.
        intent.setSelectedPaths(imagePaths) //设置已经选中的图片
        PhotoPickerActivity.startForResult(this, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is offered to both the picker and the preview helper; whichever invokes its
        // callback drives loadAdapter.
        PhotoPickerActivity.onResult(requestCode, resultCode, data, object : ImageCallback {
            override fun onImageSelected(images: List<Image>) {
                loadAdapter(images)
            }
        })
        PhotoPreviewActivity.onResult(requestCode, resultCode, data, object : ImageCallback {
            override fun onImageSelected(images: List<Image>) {
                loadAdapter(images)
            }
        })
    }

    private fun loadAdapter(images: List<Image>) {
        imagePaths.clear()
        imagePaths.addAll(images)
        val multiImg: ImageView = findViewById(R.id.btnMuilt)
        // Three images keep the add button visible, and a fourth hides it, so the picker cannot be
        // reopened at the cap.
        if (imagePaths.size < 4) {
            multiImg.visibility = View.VISIBLE
        } else {
            multiImg.visibility = View.GONE
        }
        // A fresh adapter is built over the same list object each time the selection changes.
        val adapter = PhotoGridAdapter(this, imagePaths)
        val mGvRecvImages: GridView = findViewById(R.id.gridView)
        mGvRecvImages.adapter = adapter
        //图片上传
        uploadFile(images.filter { it !in uploadedUrls })
    }

    private fun uploadFile(images: List<Image>) {
        // The try is per image, so one that can't be read is reported and the others still go.
        for (image in images) {
            // The try is per image, so one image that fails to load or upload does not stop the
            // rest.
            try {
                // Each image is decoded from its content URI, compressed and written to a file
                // before the upload.
                var bitmap = BitmapUtil.getBitmap(this, image.contentUri)
                bitmap = BitmapCompressUtil.compImageFromBitmapdd(bitmap)
                val file: File = BitmapUtil.saveBitmap(this, bitmap)
                // Marking the image pending before the request stops a second loadAdapter during
                // the upload from sending it again.
                uploadedUrls[image] = null
                mineViewModel.uploadFile(file)
                    .observe(this, Observer { url ->
                        when {
                            // Success stores the URL for evaluatePic. Failure removes the entry so
                            // the image counts as unsent.
                            url != null -> {
                                uploadedUrls[image] = url
                            }
                            else -> {
                                uploadedUrls.remove(image)
                                ToastUtils.showShort("上传图片失败")
                            }
                        }
                    })
            } catch (e: Exception) {
                // A failure while reading, compressing or saving happens before the pending mark,
                // so the image has no entry and a later selection containing it tries again.
                e.printStackTrace()
                ToastUtils.showShort("上传图片失败")
            }
        }

    }

    override fun onBackPressed() {
        // The keyboard is hidden after the default back handling has begun closing the screen.
        super.onBackPressed()
        //隐藏键盘
        KeyboardUtils.hideSoftInput(this@FeedBackActivity)
    }
}
