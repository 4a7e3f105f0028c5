package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The laws of one law category, with the category's title for the title bar.
 */
@Serializable
data class CategoryWiseLaws(
    val lawCategoryId: String,
    val lawCategoryTitle: String
)
