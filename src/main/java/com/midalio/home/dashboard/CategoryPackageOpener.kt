package com.midalio.home.dashboard

import com.selvario.models.home.CategoriesWithCourses

// course-category card's tap; opens the package list for the category.
internal class CategoryPackageOpener(
    private val goPackageListScreen: (String) -> Unit,
    private val content: CategoriesWithCourses,
) : () -> Unit {

    override fun invoke() {
        // `!!` throws NullPointerException when the content's id is null.
        goPackageListScreen(content.id!!)
    }

}
