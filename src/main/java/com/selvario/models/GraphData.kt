/*
 * Decodes paged graph data: an overall graph plus per-subject entries.
 */
package com.selvario.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing page keys default to 1, other missing keys to null.
 */
@Serializable
data class GraphData(
    @SerialName("overAllGraph") val overAllGraph: OverAllGraphData? = null,
    @SerialName("graph") val graph: List<SubjectPerformanceData>? = null,
    @SerialName("currentPage") val currentPage: Int? = 1,
    @SerialName("totalPages") val totalPages: Int? = 1
)
