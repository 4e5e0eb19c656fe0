/*
 * Boots the app the way a launcher would and records its first screen. It gets the launch intent
 * from the package manager, builds that activity under Robolectric, idles the main looper and
 * collects the visible text of the activity and of any showing dialog. The text report goes to
 * stdout and to target/start-screen.txt. The screenshot is drawn with native graphics: the
 * activity first, then a dimmed layer, then the dialog centred over it.
 */
package com.galdefen.oral

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/**
 * Starts the app as its host does: the stub server, then OralApplication and the launcher activity
 * under Robolectric; writes what the screen shows to target/start-screen.txt and a screenshot to
 * target/start-screen.png. Not a test (the test run skips it); the command is in the README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = StubServer.start()
        val app = RuntimeEnvironment.getApplication() as OralApplication
        // Fails at once if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A dialog counts only while it is showing.
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val shown = listOfNotNull(activity.window.decorView, dialog?.window?.decorView).flatMap { texts(it) }
        // A text that spans several lines gets the same prefix on every line, so each text stays
        // one indented block.
        val report = "server: ${server.url()}\nscreen: ${launcher.simpleName}${if (dialog != null) " + dialog" else ""}\n" +
            shown.joinToString("\n") { "  | " + it.replace("\n", "\n  | ") } + "\nscreenshot: target/start-screen.png\n"
        print(report)
        File("target/start-screen.txt").writeText(report)
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        dialog?.window?.decorView?.let { d ->
            canvas.drawColor(0x99000000.toInt())
            // A dialog window that was never laid out has width 0; it is then measured at 90 % of
            // the screen width (1080 px gives 972) and at most the screen height.
            if (d.width == 0) {
                d.measure(View.MeasureSpec.makeMeasureSpec(screen.width * 9 / 10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.height, View.MeasureSpec.AT_MOST))
                d.layout(0, 0, d.measuredWidth, d.measuredHeight)
            }
            canvas.save()
            // Centres the dialog: half of the leftover width and height on each side.
            canvas.translate((screen.width - d.width) / 2f, (screen.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        val file = File("target/start-screen.png")
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * A hidden view hides its whole subtree, and blank texts are dropped.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
