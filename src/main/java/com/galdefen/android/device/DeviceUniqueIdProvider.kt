package com.galdefen.android.device

import android.provider.Settings
import com.blankj.utilcode.util.Utils

/** Device identifiers for advertising attribution. */
object DeviceUniqueIdProvider {

    /** The device's Android ID, or null when the system has none. */
    fun getOpenUdid(): String? =
        Settings.Secure.getString(Utils.getApp().contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * The OAID comes from the MSA SDK of the phone maker's system, which this build does not
     * carry; an unavailable OAID is reported as "", as the SDK reports it.
     */
    fun getOaid(): String = ""
}
