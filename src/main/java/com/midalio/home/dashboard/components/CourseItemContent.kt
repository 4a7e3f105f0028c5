/*
 * Renders one lazy-list entry as a 240 dp wide course card. It treats the item at the given index
 * as a Course and wires the card's callbacks to the handlers passed in at construction. A card
 * click forwards the course id only when it is non-null. Continue-learning either calls the dollar
 * handler or passes four course fields.
 */
package com.midalio.home.dashboard.components

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.models.home.Course

internal class CourseItemContent(
    private val items: List<Any?>,
    private val onCourseClick: (String) -> Unit,
    private val onBuyClicked: (String, String, String, String, String, String, String) -> Unit,
    private val onContinueLearningDollar: () -> Unit,
    private val onContinueLearning: (String, String, String, String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the item is not a Course, so only Course items may be routed here.
        val course = items[index] as Course
        CourseCard(
            modifier = Modifier
                .width(240.dp)
                .wrapContentHeight(),
            course = course,
            onClick = { course.id?.let { onCourseClick(it) } },
            onBuyClicked = onBuyClicked,
            onContinueLearningDollar = onContinueLearningDollar,
            onContinueLearning = {
                // This one course id always goes through the dollar flow
                if (course.id == "6a4779a15ba8a5bf82906c09") {
                    onContinueLearningDollar()
                } else {
                    // Null fields are sent as empty strings.
                    onContinueLearning(
                        course.id ?: "",
                        course.courseId?.id ?: "",
                        course.packageName ?: "",
                        course.bannerImage ?: ""
                    )
                }
            }
        )
    }
}
