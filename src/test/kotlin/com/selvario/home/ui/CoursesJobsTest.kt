/*
 * Runs each browsing screen's view model, built from its navigation route object, against the
 * server's catalogue. Each test waits until loading is done and then compares ids or titles in the
 * order the server gives them. The tests cover the package list, description, store, study to
 * topic, the tests tab, the chapter tabs, locally stored video completions, and fetching a law
 * PDF. The last test renders two composables directly with the Compose UI test runner to check
 * their layout and default text.
 */
package com.selvario.home.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import com.midalio.home.categories.newsecond.ChapterWithNotesItemContent
import com.midalio.home.description.component.ModuleMainComponent
import com.selvario.models.content.NotesResponse
import com.selvario.models.home.SuggestedSubject
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateFormatStyle
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import com.selvario.home.CategoryWiseLaws
import com.selvario.home.Description
import com.selvario.home.NewCategorySecond
import com.selvario.home.PackageList
import com.selvario.home.TestTopic
import com.selvario.home.Topic
import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.StandInApp.viewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChapterWithTestViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChapterWithVideosViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChaptersWithNotesViewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.courselist.PackageListViewModel
import com.selvario.home.ui.lawscategory.CategoryWiseLawsViewModel
import kotlinx.coroutines.runBlocking
import com.selvario.home.ui.courses.CoursesViewModel
import com.selvario.home.ui.description.viewmodel.DescriptionViewModel
import com.selvario.home.ui.store.viewmodel.StoreViewModel
import com.selvario.home.ui.study.viewmodel.StudyViewModel
import com.selvario.home.ui.topic.viewmodel.TestTopicViewModel
import com.selvario.home.ui.topic.viewmodel.TopicViewModel
import com.selvario.video.data.VideoStateManager
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * Each browsing job through its view model, as its screen gets it, against the stand-in's catalogue.
 */
class CoursesJobsTest {
    init {
        // signIn with no argument signs in a student who owns only the free law package, as the
        // study test asserts.
        StandInApp.signIn()
    }

    @Test
    fun categoryListsItsPackages() {
        val vm = viewModel<PackageListViewModel>(PackageList("crs-law"))
        await("packages") { vm.packagesPagingState.value.items.isNotEmpty() }
        assertEquals(listOf("pkg-law-free", "pkg-law-full"), vm.packagesPagingState.value.items.map { it.id })
        // isLoading is false once the items are in, so the first page load has finished.
        assertFalse(vm.commonUiState.value.isLoading)
    }

    @Test
    fun descriptionShowsThePackageAndItsFaq() {
        val vm = viewModel<DescriptionViewModel>(Description("pkg-law-full"))
        await("description") { !vm.commonUiState.value.isLoading }
        assertEquals("Law Entrance Complete", vm.course.value?.packageName)
        assertEquals(1999.0, vm.course.value?.packageDiscountprice)
        assertEquals(listOf("How long can I use it?"), vm.faqList.value?.map { it.question })
        // The default student has not bought the paid package.
        assertEquals(false, vm.isPurchased.value)
    }

    @Test
    fun storeGroupsPackagesByCourse() {
        val vm = viewModel<StoreViewModel>()
        await("store") { !vm.commonUiState.value.isLoading }
        // The grouping keeps the course order and the package order within each course.
        assertEquals(
            listOf("Law Entrance" to listOf("pkg-law-free", "pkg-law-full"), "Civil Service" to listOf("pkg-civil")),
            vm.courseWithPackages.value?.map { it.courseName to it.packages!!.map { p -> p.id } }
        )
    }

    @Test
    fun studyListsOnlyOwnedPackagesAndOpensTheirChapters() {
        val study = viewModel<StudyViewModel>()
        await("study") { !study.commonUiState.value.isLoading }
        // single() fails if the student owns more than one package. packageId is a nested object
        // that carries the id and the course.
        val owned = study.packages.value!!.single().packageId!!
        assertEquals("pkg-law-free", owned.id)

        // The Topic route is built from the owned package's own fields.
        val topic = viewModel<TopicViewModel>(Topic(owned.id, owned.courseId!!.id!!, owned.packageName, null))
        await("chapters") { topic.topicsPagingState.value.items.isNotEmpty() }
        assertEquals(listOf("Constitution"), topic.topicsPagingState.value.items.map { it.subCourseName })
        // The count of 4 matches the four videos the chapter page lists for this sub-course.
        assertEquals(4, topic.videoCountFromResponse.value)
    }

    @Test
    fun testTabGoesFromCoursesToSubjectsWithTests() {
        val courses = viewModel<CoursesViewModel>()
        await("courses") { !courses.courses.value.isNullOrEmpty() }
        // The screen lists the courses that have tests.
        assertEquals(listOf("Law Entrance" to true, "Civil Service" to false), courses.courses.value!!.map { it.courseName to it.shouldShowInTest })

        val topics = viewModel<TestTopicViewModel>(TestTopic("crs-law", "Law Entrance"))
        await("subjects") { topics.topicsPagingState.value.items.isNotEmpty() }
        assertEquals(listOf("Constitution", "Legal Reasoning"), topics.topicsPagingState.value.items.map { it.subCourseName })
        // Past the last page the list stops asking for more.
        topics.loadTopicsNextPage()
        await("the last page") { topics.topicsPagingState.value.endReached }
    }

    @Test
    fun chapterPageListsVideosNotesAndTests() {
        // All three tab view models share one route, and each loads its own tab.
        val route = NewCategorySecond("crs-law", "sub-const", "Constitution")
        val videos = viewModel<ChapterWithVideosViewModel>(route)
        val notes = viewModel<ChaptersWithNotesViewModel>(route)
        val tests = viewModel<ChapterWithTestViewModel>(route)
        await("chapters") {
            videos.chapterWithVideoPageState.value.items.isNotEmpty() && notes.chapterWithNotesPageState.value.items.isNotEmpty() &&
                !tests.commonUiState.value.isLoading
        }
        // Each tab holds a single chapter, so single() takes it.
        assertEquals(listOf("vid-rights-1", "vid-rights-2", "vid-rights-3", "vid-rights-4"), videos.chapterWithVideoPageState.value.items.single().videos!!.map { it.id })
        assertEquals(listOf("Rights summary", "Case notes"), notes.chapterWithNotesPageState.value.items.single().notes!!.map { it.notesName })
        assertEquals(listOf("test-rights", "test-essay", "test-live"), tests.tests.value!!.map { it.id })
    }

    @Test
    fun chapterListsFetchAPageOnceAndShowStoredVideoCompletions() {
        val route = NewCategorySecond("crs-law", "sub-const", "Constitution")
        val ids = listOf("vid-rights-1", "vid-rights-2", "vid-rights-3", "vid-rights-4")
        // Completed elsewhere (the player), while the server still says not completed.
        ids.forEach { StandInApp.koin.get<VideoStateManager>().updateVideoState(it, isCompleted = true) }
        val videos = viewModel<ChapterWithVideosViewModel>(route)
        val notes = viewModel<ChaptersWithNotesViewModel>(route)
        // The list's end shows while the first page is still loading.
        notes.loadChaptersNextPage()
        await("the stored completions on the loaded videos") {
            videos.chapterWithVideoPageState.value.items.singleOrNull()?.videos?.map { it.id to it.completed } == ids.map { it to true }
        }
        await("notes") { notes.chapterWithNotesPageState.value.let { it.items.isNotEmpty() && !it.isLoading } }
        // Exactly one chapter shows that the early next-page call fetched nothing extra.
        assertEquals(1, notes.chapterWithNotesPageState.value.items.size)
    }

    @Test
    fun lawCategoryListsLawsThatOpenAsPdf() = runBlocking {
        val vm = viewModel<CategoryWiseLawsViewModel>(CategoryWiseLaws("lc-const", "Constitutional law"))
        await("laws") { !vm.commonUiState.value.isLoading }
        val laws = vm.laws.value!!
        assertEquals(listOf("Right to equality", "Right to information"), laws.map { it.title })
        val pdf = StandInApp.koin.get<ContentRepository>().fetchSecurePdf(laws[0].laws!!)
        // The first four bytes must be the PDF file header. copyOf pads with zero bytes if the
        // data is shorter.
        assertEquals("%PDF", pdf.copyOf(4).decodeToString())
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun theFirstChaptersNotesAreMarkedFreeAndAModuleWithoutCountsShowsNoughts() = runComposeUiTest {
        // Two chapters, each with one note named after its chapter, for example "Rights summary".
        val chapters = listOf("Rights", "Duties").map { SuggestedSubject(subjectName = it, notes = listOf(NotesResponse(notesName = "$it summary"))) }
        val locale = NepaliDateLocale(NepaliDatePickerLang.ENGLISH, NepaliDateFormatStyle.FULL, NameFormat.FULL, NameFormat.FULL)
        // ChapterWithNotesItemContent is built with an empty state map and no-op callbacks, then
        // invoked for each LazyColumn item with that item's scope and index.
        val content = ChapterWithNotesItemContent(chapters, mutableStateMapOf(), locale, { _, _, _, _, _ -> }, {})
        setContent {
            Column {
                LazyColumn { items(chapters.size) { content(this, it) } }
                ModuleMainComponent(0, "Introduction")
            }
        }
        // fetchSemanticsNode throws if more than one node matches, so only one chapter may carry
        // the "Free" label.
        val free = onNodeWithText("Free").fetchSemanticsNode().boundsInRoot
        // The label sits above the second chapter's note, so it belongs to the first chapter.
        assertTrue(free.bottom < onNodeWithText("Duties summary").fetchSemanticsNode().boundsInRoot.top)
        // With no counts passed, the module renders all three counts as zero.
        onNodeWithText("0 Videos · 0 Notes · 0 Tests").assertExists()
    }
}

