/*
 * Drives the feedback screen through real image picking and uploading against the stub server. A
 * content provider under the MediaStore authority lists three image ids. The shadow content
 * resolver serves a solid red, green or blue PNG for each, so any uploaded file can be identified
 * by its colour. pick() and the preview step build the picker or preview activity from the started
 * request and hand its result back by hand. MineRoutes then shows what was uploaded and what
 * feedback was submitted.
 */
package com.galdefen.oral.home

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.galdefen.android.framework.user.UserManager
import com.galdefen.android.imagepicker.photo.PhotoPickerActivity
import com.galdefen.android.imagepicker.photo.PhotoPreviewActivity
import com.galdefen.oral.R
import com.galdefen.oral.ShellTestSupport
import com.galdefen.oral.ShellTestSupport.idle
import com.galdefen.oral.ShellTestSupport.waitFor as waitUntil
import fj.edittextcount.lib.FJEditTextCount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubserver.MineRoutes
import stubserver.StubServer
import java.io.ByteArrayOutputStream
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedBackActivityTest {

    /** The phone's image store (the host's part): pictures 1, 2, 3 in red, green and blue. */
    class ImageStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns ids 1 to 3 in a single _ID column, whatever the uri or selection;
         * writes change nothing.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media._ID)).apply { (1..3).forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    companion object {
        /**
         * Indexed by id minus 1: picture 1 is red, 2 green, 3 blue.
         */
        val COLOURS = intArrayOf(Color.RED, Color.GREEN, Color.BLUE)
    }

    private lateinit var user: StubServer.User
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        val server = StubServer.start()
        Robolectric.setupContentProvider(ImageStore::class.java, MediaStore.AUTHORITY)
        // The pictures' bytes (streams are served directly: closing a provider's file descriptor needs
        // java.io opened to reflection on this JVM).
        for (id in 1..3) {
            val png = ByteArrayOutputStream()
            // A single colour fills the whole picture, so any pixel identifies it even after
            // scaling.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).apply { eraseColor(COLOURS[id - 1]) }
                .compress(Bitmap.CompressFormat.PNG, 100, png)
            // Each request gets a new stream over the same bytes, so a picture can be read more
            // than once.
            shadowOf(app.contentResolver).registerInputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toLong())) { png.toByteArray().inputStream() }
        }
        // Grants both the newer media permission and the older storage one, so either check
        // passes.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", Manifest.permission.READ_EXTERNAL_STORAGE)
        val phone = "138" + (System.nanoTime() % 100000000)
        ShellTestSupport.logIn(phone)
        user = server.users.byPhone(phone)
    }

    /** Opens the picker with the add button, taps the given pictures of the store and taps "完成". */
    private fun pick(feedback: FeedBackActivity, vararg ids: Int) {
        // The picker is started for a result; its request is taken from the shadow so the same
        // request can be answered.
        feedback.findViewById<View>(R.id.btnMuilt).performClick()
        val request = shadowOf(feedback).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, request).setup().get()
        val grid = picker.findViewById<GridView>(R.id.imagepicker_grid)
        // Four cells: the camera plus the store's three pictures.
        waitUntil("the store's pictures") { grid.adapter.count == 4 }
        // Because cell 0 is the camera, grid position n is picture n.
        ids.forEach { grid.performItemClick(null, it, 0) } // cell 0 is the camera
        picker.findViewById<View>(R.id.imagepicker_done).performClick()
        // Separately built activities don't pass results to each other, so the picker's code and
        // intent are delivered to the feedback screen here.
        shadowOf(feedback).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Colour index (0 red, 1 green, 2 blue) of an uploaded picture, read back from the server. */
    private fun colourOf(link: String): Int {
        val bytes = URL(link).readBytes()
        // The picture is one colour, so any pixel carries it; the strongest channel gives the
        // index, e.g. pure green (0, 255, 0) gives 1.
        val pixel = BitmapFactory.decodeByteArray(bytes, 0, bytes.size).getPixel(10, 10)
        val channels = intArrayOf(Color.red(pixel), Color.green(pixel), Color.blue(pixel))
        return channels.indices.maxByOrNull { channels[it] }!!
    }

    @Test
    fun picturesAreUploadedOnceAndTheSubmittedLinksAreTheKeptOnes() {
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        // Counts earlier uploads so only this test's are measured.
        val before = MineRoutes.uploads().size
        pick(feedback, 1, 2)
        // Uploading starts as soon as pictures are picked, before any submit.
        waitUntil("two uploads") { MineRoutes.uploads().size >= before + 2 }

        // Preview the first picture and delete it: only picture 2 is kept.
        feedback.findViewById<GridView>(R.id.gridView).performItemClick(null, 0, 0)
        // Kept so the preview's result can be answered to the same request.
        val request = shadowOf(feedback).nextStartedActivityForResult.intent
        val preview = Robolectric.buildActivity(PhotoPreviewActivity::class.java, request).setup().get()
        preview.findViewById<View>(R.id.imagepicker_preview_delete).performClick()
        preview.findViewById<View>(R.id.imagepicker_preview_back).performClick()
        shadowOf(feedback).receiveResult(request, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        // One picture left after the deletion.
        assertEquals(1, feedback.findViewById<GridView>(R.id.gridView).adapter.count)

        pick(feedback, 3) // the picker starts with picture 2 chosen
        assertEquals(2, feedback.findViewById<GridView>(R.id.gridView).adapter.count)
        // Only picture 3 is new, so the count must rise by exactly one.
        waitUntil("the third upload") { MineRoutes.uploads().size >= before + 3 }
        // Extra idling lets a duplicate upload show up before the exact count is checked.
        repeat(25) { idle(); Thread.sleep(20) }
        assertEquals(before + 3, MineRoutes.uploads().size)

        val edit = feedback.findViewById<FJEditTextCount>(R.id.fjEdit)
        (edit.getChildAt(0) as EditText).setText("听力回放卡顿")
        feedback.findViewById<EditText>(R.id.other_info).setText("wx123")
        // After shiti is tapped, the submission below must carry title "3".
        feedback.findViewById<View>(R.id.shiti).performClick()
        feedback.findViewById<View>(R.id.feed_commit).performClick()
        waitUntil("the feedback") { MineRoutes.feedbacks(user).size == 1 && feedback.isFinishing }

        val sent = MineRoutes.feedbacks(user)[0]
        assertEquals("3", sent.get("title").asString)
        assertEquals("听力回放卡顿", sent.get("message").asString)
        assertEquals("wx123", sent.get("userContact").asString)
        // Links are comma-joined; empty pieces from a leading or trailing comma are dropped.
        val links = sent.get("feedbackPic").asString.split(",").filter { it.isNotEmpty() }
        // Indices 1 and 2 are green and blue: pictures 2 and 3 in pick order, with the deleted red
        // one gone.
        assertEquals(listOf(1, 2), links.map { colourOf(it) })
        // Every submitted link must be among the uploaded files, so submitting reuses the earlier
        // uploads.
        assertTrue(MineRoutes.uploads().containsAll(links))
    }

    @Test
    fun anEmptyMessageIsRefused() {
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        feedback.findViewById<View>(R.id.feed_commit).performClick()
        // A fixed round of idling, since nothing is expected to happen.
        repeat(10) { idle(); Thread.sleep(20) }
        assertFalse(feedback.isFinishing)
        assertTrue(MineRoutes.feedbacks(user).isEmpty())
        // The message is read from the toast's own view.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals("反馈意见不能为空", toast.text.toString())
    }
}
