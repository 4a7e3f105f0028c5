package com.midalio.home.categories.first

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.midalio.home.categories.TestRow
import com.midalio.home.categories.testInformationJson
import com.selvario.components.card.STopicCard
import com.selvario.components.card.SVideoCard
import com.selvario.components.item.SItem
import com.selvario.home.ui.categories.first.viewmodel.CategoriesFirstViewModel
import com.selvario.models.content.NotesResponse
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.home.SubCourseId
import com.selvario.models.home.VideosResponse
import kotlinx.serialization.json.Json

// The course's rows. A paid item that is not bought opens nothing: it asks which package sells it and shows the
// purchase dialogue, with the kind of item as its third value.

@Composable
fun SubCourseId.subCourseItem() {
    STopicCard(title = subCourseName, image = image, videoCount = videos, notesCount = notes, testCount = tests,
        modifier = Modifier.padding(horizontal = 16.dp))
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
