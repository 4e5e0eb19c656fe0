/*
 * Runs the launch screen: it settles the privacy policy first, then reports device info and sends
 * the user to the home screen or the login screen. If the policy was already agreed, a newer
 * version from the server may bring up an upgrade dialog; otherwise the first-run dialog must be
 * clicked. The next screen is chosen and this one closed in onRequestPermissionFinish, and a
 * pending delayed start is held in disposable so it can be cancelled.
 */
package com.galdefen.oral

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.edu.todo.privacy.PrivacyManager
import com.edu.todo.privacy.PrivacyPolicyPrefetcher
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.oral.home.HomeActivity
import com.galdefen.oral.home.MainViewModel
import com.galdefen.oral.user.LoginActivity
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {
    /**
     * Preferences key written as false when the request with code 201 is denied.
     */
    private val notRejectedPermissionKey = "READ_PHONE_STATE"
    private var permissionHintDialog: PermissionHintDialog? = null
    private lateinit var viewModel : MainViewModel
    private val loadCompletedLiveData = MutableLiveData<Boolean>()
    /**
     * Counts calls to onRequestPermissionFinish; only the first logged-in call waits before
     * opening home.
     */
    private val enterMainCount = AtomicInteger(0)
    var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        setContentView(R.layout.activity_splash)

        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        loadCompletedLiveData.observe(this, {
            if (it) startMainActivity()
        })
        //启动的时候检查隐私信息是否被更新了
        showPrivacyDialog()
    }

    /**
     * 当请求权限结束或成功跳转过登录页后，都会跳到首页，所以只有在第一次进入的时候才需要加载延迟，这里采用AtomicInteger来对进入首页的频率进行统计
     */
    private fun onRequestPermissionFinish() {
        permissionHintDialog?.dismiss()
        disposable?.dispose()
        // Any earlier delayed start was just disposed, so at most one is pending. Logged in with
        // count 0: home opens after 1500 ms; count 1 or more: home opens at once. Not logged in:
        // login opens.
        if (getUserManager(this).isLogin)
            if (enterMainCount.get() == 0){
                disposable = Completable.complete().delay(1500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // Runs after 1500 ms unless disposed first by a later finish call or by
                        // onDestroy.
                        startMainActivity()
                    }
            }else{
                startMainActivity()
            }
        else
            startLoginActivity()
        // Incremented on every call, login path included, so later calls skip the delay.
        enterMainCount.getAndIncrement()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A closed splash must not open home later; a recreated one runs its own delay.
        disposable?.dispose()
    }

    private fun startLoginActivity() {
        LoginActivity.start(this)
        finish()
    }

    private fun startMainActivity() {
        HomeActivity.start(this@SplashActivity)
        finish()
    }

    private fun tryToReportDeviceInfo(hasPermission: Boolean = true){
        viewModel.reportOceanEngine(hasPermission)
        onRequestPermissionFinish()
    }

    fun checkPermission(permission: Array<String>): Boolean {
        // Reports with hasPermission false, moves on to the next screen, then returns true.
        tryToReportDeviceInfo(false)
        return true
    }

    // 入口提示
    private fun showPrivacyDialog() {
        // Policy already agreed: fetch the latest one on the main dispatcher and show the upgrade
        // dialog only when the fetch succeeded with data and checkPrivacyStatus accepts it;
        // otherwise go on directly.
        if (PrivacyManager.agreed(this)) {
            lifecycleScope.launch(Dispatchers.Main) {
                val privacyResp = PrivacyPolicyPrefetcher.prefetcherNewPrivacy()
                if (privacyResp.isSuccess && privacyResp.data != null && PrivacyManager.checkPrivacyStatus(
                        this@SplashActivity,
                        privacyResp.data!!)
                    ) {
                    PrivacyManager.showUpgradePrivacyDialog(this@SplashActivity, privacyResp.data!!) { view ->
                        checkPermission(arrayOf("android.permission.READ_PHONE_STATE"))
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                } else {
                    checkPermission(arrayOf("android.permission.READ_PHONE_STATE"))
                }
            }
        } else {
            // First run: nothing continues until the dialog is clicked; then the app's
            // main-process setup runs before the policy is fetched.
            PrivacyManager.showFirstPrivacyDialog(this@SplashActivity) { view ->
                lifecycleScope.launch(Dispatchers.Main) {
                    (this@SplashActivity.application as OralApplication).onMainProcessCreate()
                    val privacyResp = PrivacyPolicyPrefetcher.prefetcherNewPrivacy()
                    if (privacyResp.isSuccess && privacyResp.data != null) {
                        // Saves the version only after a successful fetch; a failed fetch still
                        // goes on below.
                        PrivacyManager.savePrivacyVersion(this@SplashActivity, privacyResp.data!!)
                    }
                    checkPermission(arrayOf("android.permission.READ_PHONE_STATE"))
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 201 is checked, using the first permission's result.
        if (requestCode == 201 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            SPUtils.getInstance().put(notRejectedPermissionKey, false)
        }
        // When logged in, the finish step runs twice here: the second call, made through
        // tryToReportDeviceInfo, disposes the first delay and, with the count now 1, opens home
        // immediately.
        onRequestPermissionFinish()
        tryToReportDeviceInfo()
    }

    /**
     * Left empty so the back key cannot leave the launch screen.
     */
    override fun onBackPressed() {
    }
}
