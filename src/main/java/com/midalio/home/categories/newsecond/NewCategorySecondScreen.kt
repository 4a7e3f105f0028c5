package com.midalio.home.categories.newsecond

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.categories.CategoryContent
import com.midalio.home.categories.TestRow
import com.midalio.home.categories.sectionTitle
import com.midalio.home.categories.testInformationJson
import com.selvario.common.triggerer.Trigger
import com.selvario.components.card.SVideoCard
import com.selvario.home.ui.categories.newsecond.viewmodel.ChapterWithTestViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChapterWithVideosViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChaptersWithNotesViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.NewCategoriesSecondViewModel
import com.selvario.models.home.VideosResponse
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateFormatStyle
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import kotlinx.serialization.json.Json
import org.koin.compose.viewmodel.koinViewModel

private val tabs = listOf("Videos", "Notes", "Tests")

/**
 * A sub-course's chapters under three tabs: videos, notes and tests, each list paged where the service pages it.
 * A paid item that is not bought opens the purchase dialogue; a free or bought one opens.
 */
@Composable
fun NewCategorySecondScreen(
    viewModel: NewCategoriesSecondViewModel = koinViewModel(),
    videosViewModel: ChapterWithVideosViewModel = koinViewModel(),
    notesViewModel: ChaptersWithNotesViewModel = koinViewModel(),
    testViewModel: ChapterWithTestViewModel = koinViewModel(),
    navigateToPDF: (pdfName: String, pdfUrl: String) -> Unit = { _, _ -> },
    navigateToTestInstruction: (testInformation: String) -> Unit = {},
    onSyllabusClick: (packageId: String) -> Unit = {},
    navigateToVideo: (videoId: String, videoDetails: String) -> Unit = { _, _ -> },
    onBackClick: () -> Unit = {},
) {
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val videosUiState by videosViewModel.commonUiState.collectAsStateWithLifecycle()
    val chapterWiseVideo = videosViewModel.chapterWithVideoPageState.collectAsState()
    val chapterWiseNote = notesViewModel.chapterWithNotesPageState.collectAsState()
    val tests by testViewModel.tests.collectAsStateWithLifecycle()
    val purchaseDialogue = remember { mutableStateOf(Triple(false, "", "")) }
    val listState = rememberLazyListState()
    val tab = viewModel.selectedTab.intValue
    val nepaliFormatLocale = remember {
        NepaliDateLocale(NepaliDatePickerLang.NEPALI, NepaliDateFormatStyle.FULL, NameFormat.FULL, NameFormat.FULL)
    }

    LaunchedEffect(Trigger.shouldRefreshNewSecondCategory.value) { videosViewModel.autoTrigger() }
    LaunchedEffect(listState, tab) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }.collect(
            when (tab) {
                0 -> ChapterVideosLoadMoreCollector(videosViewModel, chapterWiseVideo)
                1 -> ChapterNotesLoadMoreCollector(notesViewModel, chapterWiseNote)
                else -> return@LaunchedEffect
            }
        )
    }
    val openVideo: (VideosResponse) -> Unit = { video ->
        if (video.isPaid == true && !video.isPurchased) {
            video.id?.let { viewModel.getContentPackageId(it, "video") }
            purchaseDialogue.value = Triple(true, "", "Video")
        } else {
            video.id?.let { navigateToVideo(it, Json.encodeToString(VideosResponse.serializer(), video)) }
        }
    }
    val openNote: (String, String, String, Boolean, Boolean) -> Unit = remember(viewModel, navigateToPDF) {
        { id, url, title, paid, purchased ->
            if (paid && !purchased) {
                viewModel.getContentPackageId(id, "notes")
                purchaseDialogue.value = Triple(true, "", "Note")
            } else {
                navigateToPDF(title, url)
            }
        }
    }

    CategoryContent(
        viewModel.pageTitle, commonUiState.copy(isLoading = videosUiState.isLoading), viewModel::clearError, purchaseDialogue,
        viewModel.contentPackageId.value, onSyllabusClick, onBackClick, listState,
    ) {
        item {
            TabRow(selectedTabIndex = tab) {
                tabs.forEachIndexed { i, title ->
                    Tab(selected = tab == i, onClick = { viewModel.selectedTab.intValue = i }, text = { Text(title) })
                }
            }
        }
        when (tab) {
            0 -> chapterWiseVideo.value.items.forEach { chapter ->
                sectionTitle(chapter.subjectName ?: "")
                items(chapter.videos.orEmpty()) { video ->
                    SVideoCard(video.videoName, video.description, video.thumbnail, video.instructorImage, onClick = { openVideo(video) })
                }
            }
            1 -> {
                val notes = chapterWiseNote.value.items
                val content = ChapterWithNotesItemContent(notes, notesViewModel.expandedStatesNotes, nepaliFormatLocale, openNote,
                    notesViewModel::toggleExpandedState)
                items(notes.size) { content(this, it) }
            }
            else -> items(tests.orEmpty()) { test ->
                TestRow(test) {
                    if (test.isPaid == true && test.isPurchased != true) {
                        test.id?.let { viewModel.getContentPackageId(it, "test") }
                        purchaseDialogue.value = Triple(true, "", "Test")
                    } else if (test.id != null) {
                        navigateToTestInstruction(test.testInformationJson())
                    }
                }
            }
        }
    }
}
