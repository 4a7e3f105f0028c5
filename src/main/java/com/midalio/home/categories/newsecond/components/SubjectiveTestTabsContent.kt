/*
 * Lists the three subjective-test tabs, each carrying its display title.
 */
package com.midalio.home.categories.newsecond.components

enum class SubjectiveTestTabsContent(
    val title: String
) {
    ChapterWiseSet("Question"),
    YourSubmission("Your Submission"),
    CompleteSet("Result Pdf")
}
