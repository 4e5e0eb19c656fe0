/*
 * Hosts the home screen's three bottom tabs and swaps their fragments through PageFragmentManager.
 * onCreate builds the fragment list, makes each bottomBar child open the tab at its own index,
 * then clicks the first child. showTab keeps the bar's selection, the shown fragment and a
 * tab-click event in step. A login listener returns to the first tab on logout and is removed in
 * onDestroy. The login-state LiveData refreshes the first fragment and shows the small ad again
 * whenever a logged-in user is reported.
 */
package com.galdefen.oral.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.core.view.children
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.BarUtils
import com.edu.todo.ielts.service.statistics.DataStatistics
import com.google.gson.JsonObject
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.android.framework.user.User
import com.galdefen.android.framework.user.UserManager
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.ielts.business.oral.OralComponentImpl
import com.galdefen.oral.R
import com.yanzhenjie.permission.AndPermission
import timber.log.Timber

@Route(path = "/home/home")
class HomeActivity : AppCompatActivity() {

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)

        }

        fun start(context: Context) {
            context.startActivity(getIntent(context))

        }

    }

    /**
     * Created in onCreate after setContentView and null before that, so showTab and the observer
     * reach it through safe calls.
     */
    private var pageFragmentManager: PageFragmentManager? = null
    private var popupAdHelper: PopupAdHelper? = null
    private var loginListener: UserManager.LoginListener? = null
    /**
     * Looked up again on every access instead of cached, so it only works once setContentView has
     * run.
     */
    private val bottomBar: ViewGroup get() = findViewById(R.id.bottomBar)

    override fun onCreate(savedInstanceState: Bundle?) {

        // The small ad is shown here on start and again each time the login observer sees a
        // logged-in user.
        popupAdHelper = PopupAdHelper(this)
        popupAdHelper?.showSmallAd()

        // Drop restored fragment state before the fragments are set up again
        if (savedInstanceState != null) {
            // This has to run before super.onCreate, because that is where the activity restores
            // saved fragments.
            PageFragmentManager.clearFragmentState(savedInstanceState)
        }
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)


        // List order fixes the tab indices: 0 is the oral tab, 1 is course and 2 is mine. It must
        // match the order of bottomBar's children and the labels in showTab.
        val fragmentList: List<Fragment> = listOf(
            OralComponentImpl.getOralTabFragment(),
            CourseTabFragment(),
            MineTabFragment()
        )

        pageFragmentManager =
            PageFragmentManager(supportFragmentManager, R.id.main_fragment_container, fragmentList)

        //底部按钮

        bottomBar.children.forEachIndexed { index, view ->

            view.setOnClickListener {
                // The index is the child's position in bottomBar, so clicking the third child
                // shows fragment 2 and tracks 我的.
                showTab(index)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

        }
        //默认显示第一个
        bottomBar[0].performClick()

        // The listener is stored in loginListener so that onDestroy can unregister the same
        // instance passed here.
        getUserManager().addLoginListener(object : UserManager.LoginListener {
            override fun onUserLogin(loginType: UserManager.LoginType, user: User) {

            }

            override fun onUserLogout(logOutReason: UserManager.LogOutReason, user: User) {
                //退出登录展示首页
                bottomBar[0].performClick()
            }

        }.also { loginListener = it })
        // This activity is the lifecycle owner, so updates stop after it is destroyed. Only
        // logged-in updates act, and only when fragment 0 exists.
        getUserManager().loginStateLiveData
            .observe(this, Observer<Pair<Boolean, User>> { pair ->
                if (pair.second.isLogin) {
                    //登录成功，刷新首页
                    pageFragmentManager?.getFragment(0)?.let {
                        OralComponentImpl.postRefreshMessage(it)
                        popupAdHelper?.showSmallAd()
                    }

                }
            })

    }

    /**
     * Requests the given runtime permissions through AndPermission. Both callbacks only log the
     * first permission name in the result.
     */
    private fun requestOralPermissions(vararg permission: String) {

        AndPermission.with(this)
            .runtime()
            .permission(permission)
            .onGranted {
                Timber.e("授予了" + it.first() + "权限");
            }
            .onDenied {
                Timber.e("拒绝了" + it.first() + "权限");
            }
            .start()

    }

    /**
     * Marks only the child at index as selected, then shows that fragment and tracks it. An index
     * outside 0..2 still changes the selection but sends no event.
     */
    internal fun showTab(index: Int) {
        bottomBar.children.forEachIndexed { currentIndex, view ->
            view.isSelected = currentIndex == index
        }
        pageFragmentManager?.show(index)
        when (index) {
            0 -> track("学习")
            1 -> track("课程")
            2 -> track("我的")
        }
    }

    /**
     * Sends an AppTabClick event whose tab_name property is the tab label. For example, the second
     * tab sends 课程.
     */
    private fun track(btnName: String) {
        DataStatistics.instance.track("AppTabClick", JsonObject().apply {
            addProperty("tab_name", btnName)
        })
    }

    /**
     * Unregisters the listener added in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        loginListener?.let { getUserManager().removeLoginListener(it) }
    }
}
