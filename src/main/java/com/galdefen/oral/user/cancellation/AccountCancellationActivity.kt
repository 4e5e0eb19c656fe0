package com.galdefen.oral.user.cancellation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.edu.todo.ielts.framework.views.LoadingDialog
import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.android.framework.user.UserManager
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.oral.R
import com.galdefen.oral.user.LoginActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Permanent account cancellation: after the user confirms, the server deletes the account, and
 * the user is logged out and sent to the login screen.
 */
class AccountCancellationActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountCancellationActivity::class.java))
        }
    }

    private var loadingDialog: LoadingDialog? = null
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_cancellation)
        findViewById<View>(R.id.cancellation_back).setOnClickListener { finish() }
        findViewById<View>(R.id.cancellation_confirm).setOnClickListener { confirm() }
    }

    private fun confirm() {
        AlertDialog.Builder(this)
            .setTitle("永久注销账号")
            .setMessage("注销后，账号及其全部学习记录将被删除且无法恢复。确定注销吗？")
            .setPositiveButton("确定注销") { _, _ -> cancelAccount() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun cancelAccount() {
        loadingDialog = LoadingDialog(this).also { it.show() }
        disposable = RetrofitProvider.getInstance(this)
            .getService(HostConfigManager.getHostConfig().httpHost, AccountCancellationApiService::class.java)
            .cancelAccount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                loadingDialog?.dismiss()
                if (result.isSuccess) {
                    getUserManager().loginOut(UserManager.LogOutReason.BY_USER)
                    LoginActivity.start(this)
                    finish()
                } else {
                    ToastUtils.showShort(result.msg ?: "注销失败")
                }
            }, {
                loadingDialog?.dismiss()
                Timber.tag("AccountCancellation").e(it, "注销账号失败")
                ToastUtils.showShort("网络错误，请重试")
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        loadingDialog?.dismiss()
    }
}
