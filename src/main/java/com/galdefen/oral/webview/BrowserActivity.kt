/*
 * Hosts one BrowserFragment that shows the page at the URL passed in the intent extra, with a
 * missing extra becoming an empty string. The activity opens through start or its route path. It
 * makes the status bar transparent with dark icons, and on API 21 and later it also applies
 * AdjustResizeHelper.
 */
package com.galdefen.oral.webview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.galdefen.oral.R

const val URL = "url"

@Route(path = "/web")
class BrowserActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, BrowserActivity::class.java)
                .putExtra(URL, url))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        val url = intent.getStringExtra(URL) ?: ""
        // After recreation the fragment manager restores the earlier fragment, so adding one only
        // on a first launch avoids a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_container, BrowserFragment.newInstance(url))
                .commit()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AdjustResizeHelper.assistActivity(this)
        }
    }

}
