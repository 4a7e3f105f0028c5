package com.selvario.models.home

import kotlinx.serialization.Serializable

// A point of the home page graph. Nothing reads its fields.
@Serializable
class HomeGraphResponse
