package com.midalio.home.dashboard

import com.selvario.models.content.CourseId

// category card's tap; opens the package list for a CourseId.
internal class CoursePackageOpener(
    private val goPackageListScreen: (String) -> Unit,
    private val category: CourseId,
) : () -> Unit {

    override fun invoke() {
        // `!!` throws NullPointerException when the category id is null.
        goPackageListScreen(category.id!!)
    }

}
