package com.galdefen.oral

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object DeviceUtils {

    /**
     * The device's Android ID, or "" when the system has none.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
