package com.midalio.home.categories.first

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.midalio.home.categories.TestRow
import com.midalio.home.categories.testInformationJson
import com.selvario.components.analytics.AnalyticsCard
import com.selvario.components.analytics.AnalyticsData
import com.selvario.components.card.STopicCard
import com.selvario.components.card.SVideoCard
import com.selvario.components.item.SItem
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.home.ui.categories.first.viewmodel.CategoriesFirstViewModel
import com.selvario.models.content.NotesResponse
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.home.HomeAnalytics
import com.selvario.models.home.SubCourseId
import com.selvario.models.home.VideosResponse
import kotlinx.serialization.json.Json

// The course's rows. A paid item that is not bought opens nothing: it asks which package sells it and shows the
// purchase dialogue, with the kind of item as its third value.

@Composable
fun SubCourseId.subCourseItem(goSecondScreen: (courseId: String, subCourseId: String, name: String) -> Unit) {
    STopicCard(title = subCourseName, image = image, videoCount = videos, notesCount = notes, testCount = tests,
        modifier = Modifier.padding(horizontal = 16.dp), onClick = { goSecondScreen(courseId, id, subCourseName) })
}

@Composable
fun VideosResponse.videoItem(
    viewModel: CategoriesFirstViewModel,
    goVideoScreen: (playlistId: String, videoId: String) -> Unit,
    showPurchaseDialogue: MutableState<Triple<Boolean, String?, String?>>,
) {
    SVideoCard(title = videoName, description = description, image = thumbnail, instructorImage = instructorImage, onClick = {
        if (isPaid == true && !isPurchased) {
            id?.let { viewModel.getContentPackageId(it, "video") }
            showPurchaseDialogue.value = Triple(true, "", "Video")
        } else {
            id?.let { goVideoScreen(it, Json.encodeToString(VideosResponse.serializer(), this)) }
        }
    })
}

@Composable
fun NotesResponse.noteItem(
    viewModel: CategoriesFirstViewModel,
    goPDFScreen: (fileType: String, fileName: String) -> Unit,
    showPurchaseDialogue: MutableState<Triple<Boolean, String?, String?>>,
) {
    SItem(titleText = notesName ?: "", caption = description, modifier = Modifier.padding(horizontal = 16.dp), onClick = {
        if (isPaid && !isPurchased) {
            id?.let { viewModel.getContentPackageId(it, "notes") }
            showPurchaseDialogue.value = Triple(true, "", "Note")
        } else {
            goPDFScreen(notesName.orEmpty(), notesUrl.orEmpty())
        }
    })
}

@Composable
fun StudyTestResponse.testItem(
    viewModel: CategoriesFirstViewModel,
    goTestInstructionScreen: (testId: String) -> Unit,
    showPurchaseDialogue: MutableState<Triple<Boolean, String?, String?>>,
) {
    TestRow(this) {
        if (isPaid == true && isPurchased != true) {
            id?.let { viewModel.getContentPackageId(it, "test") }
            showPurchaseDialogue.value = Triple(true, "", "Test")
        } else if (id != null) {
            goTestInstructionScreen(testInformationJson())
        }
    }
}

/** A package's progress as rings; a tap opens the package's performance. */
@Composable
fun HomeAnalytics.analyticsCard(goPerformanceScreen: (packageId: String?) -> Unit, modifier: Modifier = Modifier) = let {
    // Tapping a card opens performance for that entry's package id,
    // which may be null.
    AnalyticsCard(
        title = "Strength: ${it.strength}",
        modifier = modifier.padding(vertical = 12.dp)
            .sClickable { goPerformanceScreen(it.packageId) },

        analyticsData =
            if (!it.jsonToShow.isNullOrEmpty()) {
                // Non-empty preset chart data from the server takes
                // precedence over the computed charts. The check above
                // guarantees it is non-null here. A missing middle
                // text shows "0%" and a missing progress draws as 0f.
                it.jsonToShow!!.map { t ->
                    AnalyticsData(
                        topText = t.inMiddleShow ?: "0%",
                        bottomText = t.inBottomShow.orEmpty(),
                        progress = t.progressPercentage ?: 0f
                    )
                }
            } else {
                // With no preset chart data, three charts are built
                // from raw counts. Each percentage is count times 100
                // divided by total, in integer division, so 3 of 8
                // videos shows 300 / 8 = 37%. A zero total shows 0%
                // instead of dividing by zero, and a missing count
                // gives a progress of 0f.
                listOf( // 1. Watched Videos
                    AnalyticsData(
                        topText = "${
                            if (it.totalVideos == 0) 0
                            else it.watchedVideos?.times(100)
                                ?.div(it.totalVideos ?: 1) ?: 0
                        }%",
                        bottomText = "${it.watchedVideos}/${it.totalVideos} Videos",
                        progress =
                            if (it.totalVideos == 0) 0f
                            else it.watchedVideos?.times(100)
                                ?.div(it.totalVideos ?: 1)
                                ?.toFloat() ?: 0f
                    ),
                    // 2. Chapterwise Tests
                    AnalyticsData(
                        topText = "${
                            if (it.totalChapterWiseTests == 0) 0
                            else it.chapterWiseTestGiven?.times(100)
                                ?.div(it.totalChapterWiseTests ?: 1) ?: 0
                        }%",
                        bottomText = "${it.chapterWiseTestGiven}/${it.totalChapterWiseTests} CT",

                        progress =
                            if (it.totalChapterWiseTests == 0) 0f
                            else it.chapterWiseTestGiven?.times(100)
                                ?.div(it.totalChapterWiseTests ?: 1)
                                ?.toFloat() ?: 0f
                    ),
                    // 3. Complete Tests
                    AnalyticsData(
                        topText = "${
                            if (it.totalCompleteTests == 0) 0
                            else it.completeTestGiven?.times(100)
                                ?.div(it.totalCompleteTests ?: 1) ?: 0
                        }%",

                        bottomText = "${it.completeTestGiven}/${it.totalCompleteTests} Test",

                        progress =
                            if (it.totalCompleteTests == 0) 0f
                            else it.completeTestGiven?.times(100)
                                ?.div(it.totalCompleteTests ?: 1)
                                ?.toFloat() ?: 0f
                    )
                )
            },

        )
}
