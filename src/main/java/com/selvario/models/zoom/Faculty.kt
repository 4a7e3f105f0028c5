package com.selvario.models.zoom

import kotlinx.serialization.Serializable

// The faculty a live class belongs to. Nothing reads its fields.
@Serializable
class Faculty
