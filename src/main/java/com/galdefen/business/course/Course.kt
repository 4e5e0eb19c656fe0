/*
 * Holds one course record read by Gson, with picUrl filled from the JSON key "picbk"; implementing
 * Serializable lets it be written with Java serialization.
 */
package com.galdefen.business.course

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Course(
    val intro: String?,
    val name: String,
    @SerializedName("picbk")
    val picUrl: String,
    val id: Int,
    val dateRange: String,
    val labelUrl: String?,
    val labels: List<String>,
    val hurl: String,
    val isLiving: Boolean,
    val showNum: Int
) : Serializable
