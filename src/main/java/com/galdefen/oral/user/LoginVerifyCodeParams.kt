/*
 * Builds the parameters for a verify code request: a time in seconds, an 8-character random nonce
 * and a lowercase MD5 sign.
 */
package com.galdefen.oral.user

import com.blankj.utilcode.util.EncryptUtils
import com.galdefen.android.framework.AppConfig
import java.util.Locale
import java.util.UUID

data class LoginVerifyCodeParams(
  val mobile: String,
  val timeStamp: String = (System.currentTimeMillis() / 1000).toString(),
  val nonceStr: String = UUID.randomUUID().toString().substring(0, 8),
  val sign: String = EncryptUtils.encryptMD5ToString("mobile=" + mobile + "&timeStamp=" + timeStamp + "&nonceStr=" + nonceStr + "&appName=" + AppConfig.getInstance().appname).toLowerCase(Locale.US)
)
