package com.galdefen.oral.home

data class DeviceUniqueIdParams(
    val androidId: String,
    val openUdid: String,
    val originalImei: String,
    val oaid: String,
)
