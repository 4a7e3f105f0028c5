/*
 * Lists the two test tabs, each carrying its display title.
 */
package com.midalio.home.categories.newsecond.components

enum class TestTabsContent(
    val title: String
) {
    CompleteSet("Complete set"),
    SubjectWiseTest("Subjective Test")
}
