/*
 * Carries one package's progress figures as a kotlinx.serialization model, with each property read
 * from the JSON key of the same name. A missing count key becomes zero, and a missing text or list
 * key becomes null.
 */
package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Totals sit beside their done counts, such as totalChapterWiseTests and chapterWiseTestGiven. An
 * explicit JSON null still decodes to null rather than the default, so callers must check before
 * using any count.
 */
@Serializable
data class HomeAnalytics (
    @SerialName("packageId")
    val packageId:String?=null,
    @SerialName("packageName")
    val packageName:String?=null,
    @SerialName("totalChapterWiseTests")
    val totalChapterWiseTests: Int? = 0,
    @SerialName("chapterWiseTestGiven")
    val chapterWiseTestGiven:Int? = 0,
    @SerialName("totalCompleteTests")
    val totalCompleteTests:Int? = 0,
    @SerialName("completeTestGiven")
    val completeTestGiven:Int? =0,
    @SerialName("totalVideos")
    val totalVideos:Int? = 0,
    @SerialName("strength")
    val strength:String? = null,
    @SerialName("jsonToShow")
    val jsonToShow: List<AnalyticsJsonToShow>?=null,
    @SerialName("watchedVideos")
    val watchedVideos:Int?=0
)
