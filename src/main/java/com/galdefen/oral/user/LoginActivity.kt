/*
 * Drives phone login: on creation it opens the ShanYanSdk auth page, and a successful auth hands
 * the result string to startLogin, which asks LoginViewModel to turn it into a User. A failed
 * start, a user close, a failed auth or a tap on verify-code login instead adds LoginFragment to
 * the container. startLogin watches the same LiveData twice: one observer, not tied to the
 * lifecycle, closes the auth page once loading ends, and a lifecycle-bound one logs in, retries or
 * falls back. The loading and error dialogs live in fields and are dismissed in onDestroy.
 */
package com.galdefen.oral.user

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.edu.todo.ielts.framework.views.LoadingDialog
import com.edu.todo.ielts.framework.views.ViewState
import com.edu.todo.ielts.framework.views.mvvm.ViewData
import com.galdefen.android.framework.user.User
import com.galdefen.android.framework.user.UserManager
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.oral.R
import com.galdefen.oral.home.HomeActivity
import com.galdefen.oral.user.selectcountry.SelectCountryFragment

class LoginActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before startShanYan runs, so every SDK callback can use it.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Replaced by showLoading and dismissed once a login state other than LOADING arrives, or in
     * onDestroy.
     */
    var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transparent status bar with light mode, so the layout shows under dark status icons.
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        setContentView(R.layout.activity_login)
        // Scoped to this activity, so the same view model is returned while the activity lives.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        startShanYan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs use this activity as context, so they are closed before it goes away.
        loadingDialog?.dismiss()
        remindLoginErrorDialog?.dismiss()
    }

    fun startShanYan() {
        ShanYanSdk.startAuthPage(this, object : ShanYanSdk.VerifyCallback {
            // Nothing to do here; the flow goes on in the auth callbacks below.
            override fun onStartAuthPageSuccess(code: Int, result: String) {}

            override fun onStartAuthPageFail(code: Int, result: String) {
                startLoginFragment()
            }

            override fun onUserCloseAuthPage() {
                startLoginFragment()
            }

            override fun onAuthSuccess(code: Int, result: String) {
                //根据闪验统一登录时，请在此处理认证成功后闪验返回的token
                startLogin(result)
            }

            override fun onAuthFail(code: Int, result: String) {
                //闪验登录获取token失败时业务处理
                ShanYanSdk.closeAuthPage()
                startLoginFragment()
            }

            override fun onVerifyCodeLoginClick(view: View) {
                //闪验认证框中验证码登录点击回调
                ShanYanSdk.closeAuthPage()
                startLoginFragment()
            }
        })
    }

    /**
     * Each call, including each retry, gets a fresh LiveData from loginByShanyan and attaches two
     * new observers to it.
     */
    private fun startLogin(shanyanResponse: String) {
        KeyboardUtils.hideSoftInput(this)
        showLoading()
        val loginLiveData = loginViewModel.loginByShanyan(shanyanResponse)
        // observeForever keeps firing even when the activity is not started, so the auth page is
        // closed regardless of lifecycle.
        loginLiveData.observeForever(shanyanFinishObserver)
        loginLiveData.observe(this, object : Observer<ViewData<User>> {
            override fun onChanged(it: ViewData<User>) {
                // Any settled state, success or error, ends the loading dialog.
                if (it.viewState != ViewState.LOADING) {
                    loadingDialog?.dismiss()
                }
                if (it.viewState == ViewState.CONTENT) {
                    // A CONTENT state must carry a User; a null data throws here.
                    getUserManager().login(UserManager.LoginType.SHAN_YAN, it.data!!)
                    // Read back from the user manager after login, so the new-register flag
                    // decides between the register and login follow-ups.
                    if (getUserManager().user.isNewRegister) {
                        finish()
                        LoginLogic.doAfterRegister(this@LoginActivity)
                    } else {
                        finish()
                        LoginLogic.doAfterLogin(this@LoginActivity)
                    }
                } else if (it.viewState == ViewState.NET_ERROR) {
                    remindLoginErrorDialog?.dismiss()
                    // Any earlier error dialog is dismissed first, so one shows at a time; it
                    // cannot be cancelled, so the user must retry with the same response or fall
                    // back to LoginFragment.
                    remindLoginErrorDialog = AlertDialog.Builder(this@LoginActivity)
                        .setMessage(it.message ?: "登录失败，请重试")
                        .setPositiveButton("重试") { dialog, which ->
                            startLogin(shanyanResponse)
                        }
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.cancel) { dialog, which ->
                            startLoginFragment()
                        }
                        .show()
                } else if (it.viewState == ViewState.OTHER_ERROR) {
                    // OTHER_ERROR gives up on this login, shows a toast and falls back to
                    // LoginFragment.
                    ToastUtils.showShort("一键登录失败，请使用验证码登录")
                    ShanYanSdk.closeAuthPage()
                    startLoginFragment()
                }
            }
        })
    }
    
    /**
     * A field initializer runs during construction, so it exists before startLogin can use it even
     * though it is declared later.
     */
    private val shanyanFinishObserver = Observer<ViewData<User>> {
        if (it.viewState != ViewState.LOADING) {
            ShanYanSdk.closeAuthPage()
        }
    }

    var remindLoginErrorDialog: Dialog? = null

    /**
     * Dismissing first keeps repeated retries from stacking loading dialogs.
     */
    private fun showLoading() {
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
    }

    private fun startMainActivity() {
        finish()
        HomeActivity.start(this)
    }

    /**
     * add, not replace, so each call stacks another LoginFragment; commitAllowingStateLoss lets
     * SDK callbacks that arrive after state is saved commit without throwing.
     */
    fun startLoginFragment() {
        supportFragmentManager.beginTransaction()
            .addToBackStack("login")
            .add(R.id.container, LoginFragment())
            .commitAllowingStateLoss()
    }

    /**
     * Added by tag only, with no container view, and pushed on the back stack.
     */
    fun selectCountry() {
        supportFragmentManager.beginTransaction()
            .addToBackStack("country")
            .add(SelectCountryFragment(), "country")
            .commit()
    }

    /**
     * Replaces the container content; the "code" back-stack entry brings back the previous
     * fragment when the user goes back.
     */
    fun startInputVerifyCodeFragment(number: String) {
        supportFragmentManager.beginTransaction()
            .addToBackStack("code")
            .replace(R.id.container, InputVerifyCodeFragment.startFragment(number))
            .commit()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
