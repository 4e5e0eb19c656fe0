/*
 * Shows two OralPartFragment pages in a ViewPager linked to OralTabLayout, plus a back button and
 * a rule-intro link. On creation the view model preloads the rule. A click on the link shows the
 * rule dialog at once when the rule is already loaded. Otherwise it requests the rule and shows a
 * loading dialog while the state is LOADING, then opens the rule dialog when content arrives.
 */
package com.galdefen.ielts.business.oral.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.edu.todo.ielts.framework.views.LoadingDialog
import com.edu.todo.ielts.framework.views.ViewState
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.ielts.business.oral.R

class OralActivity : AppCompatActivity() {

    private var loadingDialog: LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets a transparent status bar before the layout is inflated.
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        setContentView(R.layout.oral_oral_activity)

        val model = ViewModelProvider(this).get(OralViewModel::class.java)
        model.preLoadRule()
        // This observer does nothing. It subscribes to oralRuleLiveData so the LiveData stays
        // active while the activity is started.
        model.oralRuleLiveData.observe(this) {
        }
        findViewById<TextView>(R.id.rule_intro).setOnClickListener {
            // A null value means the preload has not delivered yet, so the click starts its own
            // request.
            if (model.oralRuleLiveData.value == null) {
                model.getRuleIntro().observe(this) {
                    when (it.viewState){
                        ViewState.LOADING->{
                            // Each LOADING emission creates a new dialog and replaces the stored
                            // reference. Any other state dismisses whichever dialog is held.
                            loadingDialog = LoadingDialog(this)
                            loadingDialog?.show()
                        }
                        else->{
                            loadingDialog?.dismiss()
                        }
                    }
                    // The dialog opens for any emission that carries content, whatever its state.
                    it.data?.content?.let { content -> showIntroDialog(content) }

                }
            }else{
                showIntroDialog(model.oralRuleLiveData.value?.content!!)

            }

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<ImageView>(R.id.back_button).setOnClickListener {
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val viewPager = findViewById<ViewPager>(R.id.oral_view_pager)

        // The list order sets the page order: argument 1 comes first, then 2.
        val fragments = listOf(OralPartFragment.newInstance(1), OralPartFragment.newInstance(2))
        val adapter = OralAdapter(fragments, supportFragmentManager)
        viewPager.adapter = adapter

        val tabLayout = findViewById<OralTabLayout>(R.id.oral_tab_layout)
        // Looks up the same pager again, so tabs follow the adapter set above.
        tabLayout.setupWithViewPager(findViewById(R.id.oral_view_pager))
    }

    private fun showIntroDialog(content: String) {
        val dialog = RuleIntroDialog.newInstance(content)
        // Adds the dialog with the tag "规则介绍". commit() throws IllegalStateException if it runs
        // after the activity state has been saved.
        supportFragmentManager.beginTransaction().add(dialog, "规则介绍").commit()
    }

    companion object {
        fun start(context: Context) {
            // Starts the screen with a plain explicit intent that has no extras.
            context.startActivity(Intent(context, OralActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a loading dialog that may still be showing, so it does not outlive the
        // activity.
        loadingDialog?.dismiss()
    }
}
