package com.galdefen.oral.user

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * True when the app is built debuggable.
 */
fun Application.isDebugMode(): Boolean = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

/**
 * The app's label as the launcher shows it.
 */
fun Context.getAppName(): String = applicationInfo.loadLabel(packageManager).toString()
