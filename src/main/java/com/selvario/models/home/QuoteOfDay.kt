package com.selvario.models.home

import kotlinx.serialization.Serializable

// The quote of the day on the home page. Nothing reads its fields.
@Serializable
class QuoteOfDay
