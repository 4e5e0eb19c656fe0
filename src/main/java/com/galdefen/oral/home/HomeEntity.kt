/*
 * Serializable home-page payload holding the learn entries plus optional course and banner lists.
 */
package com.galdefen.oral.home

import java.io.Serializable

data class HomeEntity(
    var learn: List<HomeLearnEntity>,
    val course: List<Course>?,
    val banner: List<BannerEntity>?,
) : Serializable
