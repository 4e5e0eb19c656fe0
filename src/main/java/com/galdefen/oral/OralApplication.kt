package com.galdefen.oral

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.edu.todo.privacy.PrivacyManager
import com.galdefen.business.course.CourseComponentImpl
import com.galdefen.android.framework.ComponentLoader
import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.user.UserManager
import com.galdefen.android.framework.webview.WebViewPrivider
import com.galdefen.oral.user.ShanYanSdk
import com.galdefen.oral.webview.WebViewProviderImpl
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import timber.log.Timber

open class OralApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The forest is process-wide; a second application (tests) plants no second tree.
        if (Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
        }
        Utils.init(this)
        HostConfigManager.init(this)

        val userManager = UserManagerImpl()
        userManager.init(this)
        ComponentLoader.getInstance().register(UserManager::class.java, userManager)
        ComponentLoader.getInstance().register(WebViewPrivider::class.java, WebViewProviderImpl())

        ARouter.init(this)
        CourseComponentImpl.initOnMainThread(this)
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> TodoRefreshHeader(context) }
        // Consent given at an earlier start: the consent-gated start runs now.
        if (PrivacyManager.agreed(this)) onMainProcessCreate()
    }

    private var mainProcessCreated = false

    /**
     * The start that needs the user's consent to the privacy policy (the one-click login SDK and
     * its number pre-fetch); runs once, from onCreate or from the splash when the user agrees.
     */
    fun onMainProcessCreate() {
        if (mainProcessCreated) return
        mainProcessCreated = true
        ShanYanSdk.init(this)
    }
}
