/*
 * Models the teacher signup form for kotlinx.serialization; every field is nullable and defaults
 * to null, so a form with any subset of fields can be built or decoded.
 */
package com.selvario.models.auth.signup

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each SerialName repeats its property name, so the encoded keys stay fixed if a property is
 * renamed.
 */
@Serializable
data class TeacherFormRequest(
    @SerialName("profileImage")
    val profileImage: ByteArray?=null,
    @SerialName("fullName")
    val fullName: String?=null,
    @SerialName("dialcode")
    val dialcode: String?=null,
    @SerialName("mobile")
    val mobile: String?=null,
    @SerialName("email")
    val email: String?=null,
    @SerialName("working")
    val working: String?=null,
    @SerialName("institutionName")
    val institutionName: String?=null,
    @SerialName("teachingExperience")
    val teachingExperience: String?=null,
    @SerialName("interestedIn")
    val interestedIn: String?=null,
)
