/*
 * Runs a black full-screen activity that hosts PlayBackFragment. It reads course id, lesson id,
 * title and position from its launch intent and passes them on as fragment arguments. The start
 * companion writes the same extra keys that onCreate reads. The fragment is added only when there
 * is no saved state, so a recreated activity keeps the restored fragment instead of stacking a
 * second one.
 */
package com.galdefen.lib.video.playback

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class PlayBackActivity : AppCompatActivity() {
    private lateinit var courseId: String
    private lateinit var lessonId: String
    private lateinit var title: String
    private var position: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.BLACK)
        }
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))

        setContentView(R.layout.pb_activity_play_back)
        // A launch without this extra throws here, as do the next two lines; start always supplies
        // all three.
        courseId = intent.getStringExtra("course_id")!!
        lessonId = intent.getStringExtra("lesson_id")!!
        title = intent.getStringExtra("title")!!
        // Falls back to 0 when the extra is missing.
        position = intent.getLongExtra("position", 0)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.container, PlayBackFragment().apply {
                        arguments = PlayBackFragmentArgs.Builder(
                            courseId,lessonId, title, position
                        ).build().toBundle()
                    }
                ).commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, courseId: String, lessonId: String, title: String,position: Long) {
            context.startActivity(
                Intent(context, PlayBackActivity::class.java)
                    .putExtra("course_id", courseId)
                    .putExtra("lesson_id", lessonId)
                    .putExtra("title", title)
                    .putExtra("position", position)
            )
        }
    }

}
