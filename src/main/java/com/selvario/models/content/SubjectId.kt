package com.selvario.models.content

import kotlinx.serialization.Serializable

// A subject of a bought package. Nothing reads its fields.
@Serializable
class SubjectId
