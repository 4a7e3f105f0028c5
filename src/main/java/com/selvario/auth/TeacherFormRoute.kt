package com.selvario.auth

import kotlinx.serialization.Serializable

/**
 * The teacher form, opened from Login; it carries no data.
 */
@Serializable
object TeacherFormRoute
