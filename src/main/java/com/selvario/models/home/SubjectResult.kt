package com.selvario.models.home

import kotlinx.serialization.Serializable

// A subject of a package. Nothing reads its fields.
@Serializable
class SubjectResult
