/*
 * Keeps one lazily created WeChat API object and uses it to check whether WeChat is installed and
 * to launch a mini program.
 */
package com.galdefen.android.wechatwrapper

import com.blankj.utilcode.util.Utils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** The app's use of the WeChat open SDK. */
object WxHelper {
    /** The app id WeChat issues for this app; a placeholder until one is registered. */
    private const val APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * The API object is created on first use with the application context, and the false argument
     * turns off the SDK's signature check.
     */
    private val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(Utils.getApp(), APP_ID, false) }

    @JvmStatic
    fun isWeChatAppInstalled(): Boolean = api.isWXAppInstalled

    /** Asks WeChat to open the mini program [userName] at [path]; false when it could not be asked. */
    @JvmStatic
    fun launchMiniProgram(userName: String, path: String?): Boolean {
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        req.path = path
        // This always targets the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        return api.sendReq(req)
    }
}
