/*
 * Wraps the OneKeyLoginManager one-tap login SDK in a single object covering initialization,
 * number prefetch, opening and closing the authorization page, and styling that page. init must
 * run first, and its completion listener chains straight into prepare, which prefetches phone info
 * only for a signed-out user. startAuthPage applies the page theme through configAuthPage before
 * opening the page. It then turns the SDK's numeric result codes into VerifyCallback calls. The
 * same callback also receives clicks on the custom "use another number" text added to the page.
 */
package com.galdefen.oral.user

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.edu.todo.ielts.framework.views.LoadingAnimationView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.oral.CHILD_PRIVACY_PROTOCOL_URL
import com.galdefen.oral.PRIVACY_PROTOCOL_URL
import com.galdefen.oral.R
import com.galdefen.oral.SERVICE_PROTOCOL_URL
import timber.log.Timber

object ShanYanSdk {
    private const val TAG = "闪验"
    private const val APP_KEY = "YOUR_SHANYAN_APP_KEY"
    private const val APP_ID = "YOUR_SHANYAN_APP_ID"

    fun init(app: Application) {
        Timber.tag(TAG).i("初始化 start")
        // SDK debug output follows the app's debug mode as reported by isDebugMode.
        OneKeyLoginManager.getInstance().setDebug(app.isDebugMode())
        OneKeyLoginManager.getInstance()
            .init(
                app.applicationContext, APP_ID,
                InitListener { code, result ->
                    Timber.tag(TAG).i("初始化 end code:$code result:$result")
                    // Prefetch starts whatever code init reports, so a failed init still leads to
                    // a getPhoneInfo attempt.
                    prepare(app)
                }
            )
    }

    //闪验预取号
    fun prepare(context: Application, onFinished: (() -> Unit)? = null) {
        // A signed-in user needs no prefetch, but onFinished still runs, so a caller waiting on it
        // is released either way.
        if (!context.getUserManager().isLogin) {
            Timber.tag(TAG).i("预取号 start")
            OneKeyLoginManager.getInstance().getPhoneInfo(
                GetPhoneInfoListener { code, result ->
                    Timber.tag(TAG).i("预取号 end code:$code result:$result")
                    // onFinished runs after the SDK answers, whatever the code, so it marks
                    // completion rather than success.
                    onFinished?.invoke()
                }
            )
        } else {
            Timber.tag(TAG).i("预取号 跳过，因为已经登录")
            onFinished?.invoke()
        }
    }

    /**
     * Receives both phases of a one-tap attempt: whether the page opened and what happened on it,
     * plus clicks on the custom text.
     */
    interface VerifyCallback {
        fun onStartAuthPageSuccess(code: Int, result: String)
        fun onStartAuthPageFail(code: Int, result: String)
        fun onAuthSuccess(code: Int, result: String)
        fun onAuthFail(code: Int, result: String)
        fun onUserCloseAuthPage()
        fun onVerifyCodeLoginClick(view: View)
    }

    fun startAuthPage(
        context: Context, callback: VerifyCallback
    ) {
        Timber.tag(TAG).i("打开闪验授权页面")
        // The theme is applied before openLoginAuth so the page opened below uses it, and it is
        // rebuilt on every call around the given callback.
        configAuthPage(context, callback)
        OneKeyLoginManager.getInstance().openLoginAuth(false,
            OpenLoginAuthListener { code, result ->
                Timber.tag(TAG)
                    .i("打开闪验授权页面 结果 code:$code result:$result")
                // Only 1000 counts as opened, so a 1011 here goes to onStartAuthPageFail, while in
                // the login listener below it goes to onUserCloseAuthPage.
                if (code != 1000) {
                    callback.onStartAuthPageFail(code, result)
                } else {
                    callback.onStartAuthPageSuccess(code, result)
                }
            },
            OneKeyLoginListener { code, result ->
                Timber.tag(TAG)
                    .i("一键验证 结果 code:$code ")
                // The full result is logged only at debug level, while the code goes to info,
                // which keeps the result out of info logs.
                Timber.tag(TAG)
                    .d("一键验证 结果 result:$result")
                // Results split three ways: 1000 goes to onAuthSuccess with the raw result, 1011
                // goes to onUserCloseAuthPage with no arguments, and any other code goes to
                // onAuthFail.
                when (code) {
                    1000 -> {
                        callback.onAuthSuccess(code, result)
                    }
                    1011 -> {
                        callback.onUserCloseAuthPage()
                    }
                    else -> {
                        callback.onAuthFail(code, result)
                    }
                }
            }
        )
    }

    fun closeAuthPage() {
        OneKeyLoginManager.getInstance().finishAuthActivity()
    }

    private fun configAuthPage(context: Context, callback: VerifyCallback) {
        val logo = context.resources.getDrawable(R.drawable.icon_oral_logo)
        val btnBg =
            context.resources.getDrawable(R.drawable.bg_get_verify_code_normal)
        val checkOn = context.resources.getDrawable(R.drawable.user_policy_checked_bg)
        val checkOff = context.resources.getDrawable(R.drawable.user_policy_unchecked_bg)
        // This text is added to the page as a custom view, and its clicks reach
        // VerifyCallback.onVerifyCodeLoginClick.
        val textView = TextView(context)
        textView.text = "使用其他手机号"
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        // Padding is 0 left, 15dp top, 15dp right and 0 bottom; dp2px scales by screen density, so
        // at density 3.0 each 15 becomes 45 pixels.
        textView.setPadding(
            0, QMUIDisplayHelper.dp2px(context, 15),
            QMUIDisplayHelper.dp2px(context, 15), 0
        )
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // With WRAP_CONTENT size and ALIGN_PARENT_RIGHT, the text sits at the right edge, and the
        // 15dp padding keeps it off the corner.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        textView.layoutParams = layoutParams
        //自定义唤起授权页时的等待框
        val customAnimationView = LoadingAnimationView(context)
        val animationLayoutParams = RelativeLayout.LayoutParams(
            QMUIDisplayHelper.dp2px(context, 114),
            QMUIDisplayHelper.dp2px(context, 54)
        )
        // RelativeLayout.TRUE enables CENTER_IN_PARENT.
        animationLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        customAnimationView.layoutParams = animationLayoutParams

        // The loading view takes MATCH_PARENT for both sides, so it covers the whole page.
        // The consent line reads the app name at runtime, so it names the installed app.
        val ui =
            ShanYanUIConfig.Builder().setLoadingView(
                View.inflate(context, R.layout.shanyan_loading, null)
                    .apply { this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) })
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(-0xf7f7f8)
                .setAuthNavHidden(false)
                .setNavReturnImgHidden(true)
                .setNavReturnBtnHeight(12)
                .setNavReturnBtnWidth(12)
                .setNavReturnBtnOffsetX(15)
                .setLogoImgPath(logo)
                .setLogoWidth(75)
                .setLogoHeight(75)
                .setLogoOffsetY(80)
                .setLogoHidden(false)
                .setNumberColor(Color.parseColor("#333333"))
                .setNumFieldOffsetY(164)
                .setNumFieldWidth(175)
                .setNumberSize(27)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(-0xb6d3a6)
                .setLogBtnImgPath(btnBg)
                .setLogBtnOffsetY(282)
                .setLogBtnTextSize(15)
                .setLogBtnHeight(48)
                .setLogBtnWidth(268)
                .setPrivacyText(
                    "同意",
                    "、",
                    "、",
                    "和",
                    "并授权${context.getAppName()}获取本机号码"
                )
                .setAppPrivacyOne(
                    "服务协议",
                    SERVICE_PROTOCOL_URL
                )
                .setAppPrivacyTwo(
                    "隐私协议",
                    PRIVACY_PROTOCOL_URL
                )
                .setAppPrivacyThree(
                    "儿童隐私保护协议",
                    CHILD_PRIVACY_PROTOCOL_URL
                )
                .setAppPrivacyColor(
                    Color.parseColor("#999999"),
                    Color.parseColor("#666666")
                )
                .setPrivacyOffsetY(385)
                .setPrivacyTextSize(13)
                .setPrivacyOffsetGravityLeft(true)
                .setSloganTextColor(Color.parseColor("#333333"))
                .setSloganOffsetY(206)
                .setSloganTextColor(Color.parseColor("#333333"))
                .setSloganTextSize(13)
                .setCheckBoxHidden(false)
                .setUncheckedImgPath(checkOff)
                .setCheckedImgPath(checkOn)
                .setPrivacyState(false).addCustomView(textView,
                    false,
                    true,
                    ShanYanCustomInterface { _, view ->
                        Timber.tag(TAG).i("用户点击了验证码登录")
                        // Hands the tapped view to the caller, which decides how to leave the
                        // one-tap page.
                        callback.onVerifyCodeLoginClick(view)
                    })
        // build() turns the chain above into the theme the SDK uses. Offsets and sizes such as the
        // logo at 80 and the button at 282 are passed as plain numbers, not run through dp2px as
        // the custom text's padding is.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ui.build())
    }
}
