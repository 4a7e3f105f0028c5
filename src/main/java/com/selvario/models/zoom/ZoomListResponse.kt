/*
 * Holds one meeting entry decoded from JSON, with its id, password, topic, instructors, faculty
 * and timing fields.
 */
package com.selvario.models.zoom

import com.selvario.models.home.Instructor
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes as null, or false for alternativeWay.
 * isLive reads the shouldAllowStudents key, and the last four properties use their own names as
 * keys.
 */
@Serializable
data class ZoomListResponse(
    @SerialName("mtId")
    val meetingId: String? = null,
    @SerialName("mtpwd")
    val meetingPassword: String? = null,
    @SerialName("topic")
    val topic: String? = null,
    @SerialName("alternativeWay")
    val alternativeWay: Boolean? = false,
    @SerialName("shouldAllowStudents")
    val isLive: Boolean? = null,
    @SerialName("instructors")
    val instructors: List<Instructor>? = null,
    @SerialName("startTime")
    val startTime:String? = null,
    @SerialName("faculty")
    val faculty: Faculty? = null,
    // The live-class push of the socket names the class by these.
    val id: String? = null,
    val startsAt: String? = null,
    val endsAt: String? = null,
    val subjectId: String? = null
)
