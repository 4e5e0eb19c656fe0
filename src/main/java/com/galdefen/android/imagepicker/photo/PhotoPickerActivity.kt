/*
 * onCreate reads the settings and any earlier selection, requests the read permission if it is
 * missing, and loads the image ids from the store on the IO dispatcher into deviceImages. The grid
 * shows those images after the optional camera cell. A tap changes the ordered list selected,
 * whose indices the cells show as numbers. returnSelection copies that list into the result and
 * finishes. Callers must start the screen with startForResult so that onResult recognises the
 * request code.
 */
package com.galdefen.android.imagepicker.photo

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.galdefen.oral.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * A grid of the phone's images (newest first) with a camera cell in front when asked for. In
 * [SelectModel.MULTI] a tap toggles an image, up to the max total, and "完成" hands the selection
 * back; in [SelectModel.SINGLE] a tap hands that one image back. A photo taken with the camera is
 * added to the selection and handed back at once.
 */
class PhotoPickerActivity : AppCompatActivity() {

    /**
     * The extra keys are internal so that PhotoPickerIntent can write them; the result key and the
     * request codes stay private, so only onResult reads the reply.
     */
    companion object {
        internal const val EXTRA_SELECT_MODEL = "imagepicker.select_model"
        internal const val EXTRA_SHOW_CAMERA = "imagepicker.show_camera"
        internal const val EXTRA_MAX_TOTAL = "imagepicker.max_total"
        internal const val EXTRA_SELECTED = "imagepicker.selected"
        private const val EXTRA_RESULT = "imagepicker.picker_result"
        private const val STATE_CAMERA_FILE = "imagepicker.camera_file"
        private const val DEFAULT_MAX_TOTAL = 9
        private const val REQUEST_PICK = 0x7101
        private const val REQUEST_CAMERA = 0x7102
        private const val REQUEST_READ_PERMISSION = 0x7103
        /** Authority of the FileProvider declared in the manifest, after the package name. */
        private const val AUTHORITY_SUFFIX = ".imagepicker.fileprovider"

        @JvmStatic
        fun startForResult(activity: Activity, intent: PhotoPickerIntent) {
            activity.startActivityForResult(intent, REQUEST_PICK)
        }

        /** Calls back with the chosen images when the result is this picker's and not cancelled. */
        @JvmStatic
        fun onResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ImageCallback) {
            // The back arrow finishes without setResult, which gives RESULT_CANCELED, so the
            // callback is skipped.
            if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK) return
            val images = data?.getParcelableArrayListExtra<Image>(EXTRA_RESULT) ?: return
            callback.onImageSelected(images)
        }
    }

    private var single = false
    private var maxTotal = DEFAULT_MAX_TOTAL
    private var showCamera = false
    /**
     * Order matters: it is the tap order shown on the cells and the order of the returned list.
     */
    private val selected = ArrayList<Image>()
    /**
     * The grid data without the camera cell: grid position p maps to deviceImages[p -
     * cameraCells()].
     */
    private val deviceImages = ArrayList<Image>()
    /**
     * Set only after the camera has launched and cleared when its result arrives, so a camera
     * result with no file pending is ignored.
     */
    private var cameraFile: File? = null
    private val adapter = PickerAdapter()
    private lateinit var doneButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.imagepicker_activity_photo_picker)
        // getSerializableExtra returns null when the extra is missing, and null is not SINGLE, so
        // the default is multi-select.
        single = intent.getSerializableExtra(EXTRA_SELECT_MODEL) == SelectModel.SINGLE
        maxTotal = if (single) 1 else intent.getIntExtra(EXTRA_MAX_TOTAL, DEFAULT_MAX_TOTAL)
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false)
        // Saved state wins over the intent, so selections made before the activity was recreated
        // survive; the intent's list is only the starting point.
        selected.addAll(savedInstanceState?.getParcelableArrayList<Image>(EXTRA_SELECTED)
            ?: intent.getParcelableArrayListExtra<Image>(EXTRA_SELECTED) ?: emptyList<Image>())
        // Restores the pending camera file, so a photo taken while this activity was destroyed is
        // still picked up in onActivityResult.
        cameraFile = savedInstanceState?.getString(STATE_CAMERA_FILE)?.let { File(it) }

        findViewById<View>(R.id.imagepicker_back).setOnClickListener { finish() }
        doneButton = findViewById(R.id.imagepicker_done)
        doneButton.visibility = if (single) View.GONE else View.VISIBLE
        doneButton.setOnClickListener { returnSelection() }
        val grid = findViewById<GridView>(R.id.imagepicker_grid)
        grid.adapter = adapter
        grid.setOnItemClickListener { _, _, position, _ -> onItemClick(position) }
        updateDoneButton()

        // Loads the images only when the permission is already held; otherwise loading waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, readPermission()) == PackageManager.PERMISSION_GRANTED) {
            loadImages()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(readPermission()), REQUEST_READ_PERMISSION)
        }
    }

    /**
     * From API 33 the image permission is READ_MEDIA_IMAGES; earlier releases use
     * READ_EXTERNAL_STORAGE.
     */
    private fun readPermission(): String =
        if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_IMAGES" else Manifest.permission.READ_EXTERNAL_STORAGE

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_READ_PERMISSION) return
        // An empty grantResults counts as a denial. The grid then stays empty apart from the
        // camera cell, if it is shown.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages()
        } else {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadImages() {
        // lifecycleScope cancels the load when the activity is destroyed. The query runs on IO,
        // while the list swap and notify run back on the main thread, so the adapter never sees a
        // half-filled list.
        lifecycleScope.launch {
            val found = withContext(Dispatchers.IO) { queryImages() }
            deviceImages.clear()
            deviceImages.addAll(found)
            adapter.notifyDataSetChanged()
        }
    }

    private fun queryImages(): List<Image> {
        val store = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val found = ArrayList<Image>()
        // Reads only _ID and builds each content URI by appending the id to the store URI.
        // DATE_ADDED DESC puts the newest first, and a null cursor gives an empty list.
        contentResolver.query(store, arrayOf(MediaStore.Images.Media._ID), null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            while (cursor.moveToNext()) {
                found.add(Image(ContentUris.withAppendedId(store, cursor.getLong(idColumn))))
            }
        }
        return found
    }

    private fun onItemClick(position: Int) {
        if (showCamera && position == 0) {
            openCamera()
            return
        }
        // With the camera shown, position 0 is the camera cell and position 3 maps to
        // deviceImages[2].
        val image = deviceImages[position - cameraCells()]
        if (single) {
            selected.clear()
            selected.add(image)
            returnSelection()
            return
        }
        // remove compares images by URI. When it removes nothing, the image was not selected, so
        // it is added unless the limit is reached. With maxTotal 9 and nine images chosen, tapping
        // a chosen image deselects it, but tapping a new one only shows the toast.
        if (!selected.remove(image)) {
            if (selected.size >= maxTotal) {
                Toast.makeText(this, "最多只能选择${maxTotal}张图片", Toast.LENGTH_SHORT).show()
                return
            }
            selected.add(image)
        }
        // Redraws the whole grid because removing one image shifts the order numbers of every
        // image after it.
        adapter.notifyDataSetChanged()
        updateDoneButton()
    }

    private fun cameraCells() = if (showCamera) 1 else 0

    private fun updateDoneButton() {
        doneButton.text = "完成(${selected.size}/$maxTotal)"
    }

    private fun openCamera() {
        // The photo is added on top of the selection, so the limit is checked before launching. In
        // single mode the photo replaces the selection, so there is no check.
        if (!single && selected.size >= maxTotal) {
            Toast.makeText(this, "最多只能选择${maxTotal}张图片", Toast.LENGTH_SHORT).show()
            return
        }
        // getUriForFile throws IllegalArgumentException unless the provider's configured paths
        // cover this cache folder.
        val dir = File(cacheDir, "imagepicker").apply { mkdirs() }
        val file = File(dir, "camera_${System.currentTimeMillis()}.jpg")
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, packageName + AUTHORITY_SUFFIX, file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivityForResult(capture, REQUEST_CAMERA)
            // Remembered only after the launch succeeds, so no file is kept when no camera app
            // exists. The File object alone creates nothing on disk.
            cameraFile = file
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA) return
        // Clearing the file before handling the result makes a repeated delivery do nothing.
        val file = cameraFile ?: return
        cameraFile = null
        // length() is 0 both when the file is missing and when nothing was written. Either way the
        // result counts as a cancel and delete is attempted.
        if (resultCode == Activity.RESULT_OK && file.length() > 0) {
            if (single) selected.clear()
            // The photo is returned as its FileProvider URI, not a store URI, and the picker
            // closes at once.
            selected.add(Image(FileProvider.getUriForFile(this, packageName + AUTHORITY_SUFFIX, file)))
            returnSelection()
        } else {
            file.delete()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(EXTRA_SELECTED, selected)
        cameraFile?.let { outState.putString(STATE_CAMERA_FILE, it.path) }
    }

    private fun returnSelection() {
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EXTRA_RESULT, ArrayList(selected)))
        finish()
    }

    /**
     * Two view types keep camera cells and photo cells from being recycled into each other;
     * getView relies on this when it reuses convertView unchanged for the camera cell.
     */
    private inner class PickerAdapter : BaseAdapter() {
        override fun getCount() = deviceImages.size + cameraCells()

        override fun getItem(position: Int): Any? =
            if (showCamera && position == 0) null else deviceImages[position - cameraCells()]

        override fun getItemId(position: Int) = position.toLong()

        override fun getViewTypeCount() = 2

        override fun getItemViewType(position: Int) = if (showCamera && position == 0) 0 else 1

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater = LayoutInflater.from(parent.context)
            if (getItemViewType(position) == 0) {
                return convertView ?: inflater.inflate(R.layout.imagepicker_item_camera, parent, false)
            }
            val view = convertView ?: inflater.inflate(R.layout.imagepicker_item_photo, parent, false)
            val image = deviceImages[position - cameraCells()]
            Glide.with(this@PhotoPickerActivity).load(image.contentUri).centerCrop()
                .into(view.findViewById<ImageView>(R.id.imagepicker_photo))
            // indexOf gives the tap order: the first chosen image shows "1", and an image that is
            // not chosen shows an empty badge with isSelected false.
            val order = selected.indexOf(image)
            view.findViewById<TextView>(R.id.imagepicker_check).apply {
                isSelected = order >= 0
                text = if (order >= 0) (order + 1).toString() else ""
            }
            return view
        }
    }
}
