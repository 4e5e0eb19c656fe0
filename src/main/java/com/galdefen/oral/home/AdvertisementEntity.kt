package com.galdefen.oral.home

/**
 * One ad: jumpPath is the app link its image opens, spareAlpha a fallback link.
 */
data class AdvertisementEntity(
    val showType: String,
    val jumpPath: String,
    val marketingPicbk: String?,
    val spareAlpha: String?,
)
