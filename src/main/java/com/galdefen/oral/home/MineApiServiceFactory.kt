/*
 * Builds a MineApiService through the shared RetrofitProvider, aimed at the HTTP host that
 * HostConfigManager reports when the function runs.
 */
package com.galdefen.oral.home

import android.content.Context

import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.net.RetrofitProvider

fun MineApiService(context: Context) = RetrofitProvider.getInstance(context)
        .getServiceKt(HostConfigManager.getHostConfig().httpHost, MineApiService::class.java)
