/*
 * Hosts the course intro screen. It can be reached through the router path or through start. On
 * first creation it adds a CourseIntroFragment built from the course id extra.
 */
package com.galdefen.business.course.intro

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.galdefen.business.course.R

/**
 * The same key is used for the intent extra and the router-injected field.
 */
private const val COURSE_ID = "id"

@Route(path = "/course/detail")
class CourseIntroActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context, courseId: String) {
            val intent = Intent(context, CourseIntroActivity::class.java)
                .putExtra(COURSE_ID, courseId)
            // NEW_TASK lets start be called with a non-activity context, such as an application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * onCreate reads the id straight from the intent extra rather than from this field.
     */
    @JvmField
    @Autowired(name = COURSE_ID)
    var courseId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ce_activity_course_intro)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT).setBackgroundColor(Color.TRANSPARENT)
        // After recreation, the fragment manager restores the existing fragment, so it is added
        // only the first time. A missing extra becomes an empty id.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.course_intro_fragment, CourseIntroFragment.newInstance(intent.getStringExtra(COURSE_ID) ?: ""))
                .commit()
        }
    }

}
