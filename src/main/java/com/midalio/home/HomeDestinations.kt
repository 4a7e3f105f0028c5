/*
 * Maps each home route to its screen and decides what every screen callback does to the back
 * stack: open the next route with defaultNavigate, pop with back(), or replace entries. Callback
 * lambdas are wrapped in remember keyed on the NavController, so a recomposition passes the same
 * instances and a new set is made only when the controller changes. Two flows span several
 * entries: the payment screen writes paymentResult into its opener's saved state before popping,
 * and a finished test removes its test and instruction entries before the score screen opens. All
 * destinations take the same three parameters; only descriptionDestination reads entry, and none
 * reads scope.
 */
package com.midalio.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.midalio.home.categories.first.CategoryFirstScreen
import com.midalio.home.categories.fourth.CategoryFourthScreen
import com.midalio.home.categories.newsecond.NewCategorySecondScreen
import com.midalio.home.categories.second.CategorySecondScreen
import com.midalio.home.categories.third.CategoryThirdScreen
import com.midalio.home.courselist.PackageListScreen
import com.midalio.home.description.DescriptionScreen
import com.midalio.home.description.FullDescriptionScreen
import com.midalio.home.desktoplogin.DesktopLoginScreen
import com.midalio.home.fullphoto.FullPhotoScreen
import com.midalio.home.lawscategory.CategoryWiseLawsScreen
import com.midalio.home.leaderboard.LeaderboardScreen
import com.midalio.home.notice.NoticeScreen
import com.midalio.home.noticelist.NoticeListScreen
import com.midalio.home.payment.SelectPaymentScreen
import com.midalio.home.pdf.PDFScreen
import com.midalio.home.performance.PerformanceScreen
import com.midalio.home.policies.PoliciesScreen
import com.midalio.home.profile.ProfileScreen
import com.midalio.home.score.TestScoreScreen
import com.midalio.home.solution.SolutionScreen
import com.midalio.home.solutionlist.SolutionListScreen
import com.midalio.home.test.ChapterTestScreen
import com.midalio.home.test.LiveTestScreen
import com.midalio.home.test.SubjectiveTestScreen
import com.midalio.home.test.TestInstructionScreen
import com.midalio.home.test.explanation.ExplanationScreen
import com.midalio.home.testlist.TestListScreen
import com.midalio.home.testtopic.TestTopicScreen
import com.midalio.home.topic.TopicScreen
import com.midalio.home.transaction.TransactionListScreen
import com.midalio.home.video.NewVideoScreen
import com.midalio.home.zoom.ZoomLiveScreen
import com.selvario.auth.AuthGraph
import com.selvario.home.CategoryFirst
import com.selvario.home.CategoryFourth
import com.selvario.home.CategorySecond
import com.selvario.home.CategoryThird
import com.selvario.home.CategoryWiseLaws
import com.selvario.home.ChapterTest
import com.selvario.home.Description
import com.selvario.home.DesktopLogin
import com.selvario.home.Explanation
import com.selvario.home.FullDescription
import com.selvario.home.FullPhoto
import com.selvario.home.HomeGraph
import com.selvario.home.Leaderboard
import com.selvario.home.LiveChapterTest
import com.selvario.home.NewCategorySecond
import com.selvario.home.Notice
import com.selvario.home.NoticeList
import com.selvario.home.PDF
import com.selvario.home.PackageList
import com.selvario.home.Performance
import com.selvario.home.Policies
import com.selvario.home.Profile
import com.selvario.home.SelectPayment
import com.selvario.home.Solution
import com.selvario.home.SolutionList
import com.selvario.home.SubjectiveTest
import com.selvario.home.TestInstruction
import com.selvario.home.TestList
import com.selvario.home.TestScore
import com.selvario.home.TestTopic
import com.selvario.home.Topic
import com.selvario.home.TransactionList
import com.selvario.home.Video
import com.selvario.home.ZOOMLive

// The bodies of the home graph's destinations, one function named after each route registered in
// homeGraphBuilder (HomeNavigationGraph.kt). The screens read their routes' arguments through their
// view models' SavedStateHandle, so only the payment result is read from the entry here.

@Composable
private fun NavController.back(): () -> Unit = remember(this) { { popBackStack(); Unit } }

/** Leaves the home graph for sign-in; back from there cannot return to home. */
private fun NavController.navigateToAuth() {
    // Navigates to AuthGraph; the options below first pop every entry from the top down to
    // HomeGraph.
    navigate(AuthGraph) {
        // inclusive also removes the HomeGraph entry itself, so none of the home entries remain
        // under sign-in.
        popUpTo(HomeGraph) { inclusive = true }
        // If AuthGraph is already on top, a repeated sign-out reuses it instead of stacking
        // another copy.
        launchSingleTop = true
    }
}

/**
 * The parameter list matches the onBuyClicked callbacks of HomeScreen, PackageListScreen and
 * DescriptionScreen, which take this function as a reference bound to the controller.
 */
private fun NavController.navigateToSelectPayment(
    idBuy: String, product: String, tempPrice: String, validity: String, period: String,
    description: String, shouldReturnToActivityResult: Boolean
) {
    // The payment screen opens from the entry whose buy callback fired, and its goSystemBack
    // reaches that entry as previousBackStackEntry to leave paymentResult there.
    defaultNavigate(SelectPayment(idBuy, product, tempPrice, validity, period, description, shouldReturnToActivityResult))
}

/**
 * A finished test replaces its test and instruction screens, so back from the score skips them. The test is popped
 * on its own first: a re-attempt has already left its instruction screen, and popUpTo finds nothing then.
 */
internal fun NavController.navigateToTestScore(
    testId: String, cases: String, isSubmitted: Boolean, totalTime: Int?, topicId: String?,
    studyQuestionListResponseWrapper: String?
) {
    // Trace with the instruction screen kept: Home, TestInstruction, LiveChapterTest becomes Home,
    // TestInstruction here. When the live test replaced the instruction screen, Home,
    // LiveChapterTest becomes just Home.
    popBackStack()
    // Values go to TestScore by position as testId, topicId, cases, which is not this function's
    // own parameter order, so a change to either list must keep them lined up.
    navigate(TestScore(testId, topicId, cases, isSubmitted, totalTime, studyQuestionListResponseWrapper)) {
        // Continuing the trace: Home, TestInstruction drops TestInstruction and ends as Home,
        // TestScore; in the replaced case there is no TestInstruction to pop and the result is
        // also Home, TestScore.
        popUpTo<TestInstruction> { inclusive = true }
    }
}

/**
 * Start screen of the graph; every route it opens goes on top of it, and sign-out leaves through
 * navigateToAuth.
 */
@Composable
fun homeDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // goCategoryFirstScreen and goSecondScreen name the route fields; goSecondScreen passes three
    // of NewCategorySecond's values, while topicDestination passes a fourth, type.
    HomeScreen(
        goAuthGraph = remember(navController) { { navController.navigateToAuth() } },
        goProfileScreen = remember(navController) { { navController.defaultNavigate(Profile) } },
        goCategoryFirstScreen = remember(navController) {
            { title, categoryId, isFreePackage ->
                navController.defaultNavigate(CategoryFirst(courseId = categoryId, pageTitle = title, isPurchased = isFreePackage))
            }
        },
        goSecondScreen = remember(navController) {
            { title, categoryId, lawGroupId ->
                navController.defaultNavigate(NewCategorySecond(courseId = categoryId, subCourseId = lawGroupId, pageTitle = title))
            }
        },
        goVideoScreen = remember(navController) { { videoId, videoDetails -> navController.defaultNavigate(Video(videoId, videoDetails)) } },
        goPDFScreen = remember(navController) { { pdfName, pdfUrl -> navController.defaultNavigate(PDF(pdfName, pdfUrl)) } },
        goNoticeScreen = remember(navController) { { title, image -> navController.defaultNavigate(Notice(title, image)) } },
        goPoliciesScreen = remember(navController) { { navController.defaultNavigate(Policies(it)) } },
        goNoticeListScreen = remember(navController) { { navController.defaultNavigate(NoticeList(it)) } },
        goDesktopLoginScreen = remember(navController) { { navController.defaultNavigate(DesktopLogin) } },
        goTransactionListScreen = remember(navController) { { navController.defaultNavigate(TransactionList) } },
        goLeaderboardScreen = remember(navController) { { navController.defaultNavigate(Leaderboard) } },
        goPerformanceScreen = remember(navController) { { navController.defaultNavigate(Performance(it)) } },
        goPackageListScreen = remember(navController) { { navController.defaultNavigate(PackageList(it)) } },
        goTopicScreen = remember(navController) {
            { packageId, courseId, packageName, packageImage ->
                navController.defaultNavigate(Topic(packageId, courseId, packageName, packageImage))
            }
        },
        goCategoryWiseLawsScreen = remember(navController) {
            { lawCategoryId, lawCategoryTitle -> navController.defaultNavigate(CategoryWiseLaws(lawCategoryId, lawCategoryTitle)) }
        },
        onBuyClicked = remember(navController) { navController::navigateToSelectPayment },
        goTestTopicScreen = remember(navController) { { courseId, courseName -> navController.defaultNavigate(TestTopic(courseId, courseName)) } },
        goTestInstructionScreen = remember(navController) { { navController.defaultNavigate(TestInstruction(it)) } },
        goZoomScreen = remember(navController) { { navController.defaultNavigate(ZOOMLive(it)) } },
        goDescriptionScreen = remember(navController) { { navController.defaultNavigate(Description(it)) } },
    )
}

@Composable
fun performanceDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // back() is remembered against navController, so the same pop lambda is handed over on every
    // recomposition; it discards popBackStack's Boolean.
    PerformanceScreen(goSystemBack = navController.back())
}

@Composable
fun packageListDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // The buy callback is the same bound reference home uses, so the payment screen opens from
    // this list and its result is left on this list's entry.
    PackageListScreen(
        onBuyClicked = remember(navController) { navController::navigateToSelectPayment },
        onPackageClick = remember(navController) { { navController.defaultNavigate(Description(it)) } },
        goSystemBack = navController.back(),
    )
}

@Composable
fun topicDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // TopicScreen's four values go by position to NewCategorySecond, type included.
    TopicScreen(
        goSecondScreen = remember(navController) {
            { courseId, subCourseId, pageTitle, type ->
                navController.defaultNavigate(NewCategorySecond(courseId, subCourseId, pageTitle, type))
            }
        },
        goSystemBack = navController.back(),
    )
}

@Composable
fun testTopicDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Opening a sub-course shows its test list, whose tests then lead to the instruction screen.
    TestTopicScreen(
        goTestListScreen = remember(navController) {
            { courseId, subCourseId, subCourseName -> navController.defaultNavigate(TestList(courseId, subCourseId, subCourseName)) }
        },
        goSystemBack = navController.back(),
    )
}

@Composable
fun categoryFirstDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // The lambda hands subCourseId before courseId to CategorySecond, the reverse of the order the
    // screen gives them; keep that swap when either side changes.
    CategoryFirstScreen(
        goSecondScreen = remember(navController) {
            { courseId, subCourseId, pageTitle -> navController.defaultNavigate(CategorySecond(subCourseId, courseId, pageTitle)) }
        },
        goPDFScreen = remember(navController) { { pdfName, pdfUrl -> navController.defaultNavigate(PDF(pdfName, pdfUrl)) } },
        goTestInstructionScreen = remember(navController) { { navController.defaultNavigate(TestInstruction(it)) } },
        goPerformanceScreen = remember(navController) { { navController.defaultNavigate(Performance(it)) } },
        goDescriptionScreen = remember(navController) { { navController.defaultNavigate(Description(it)) } },
        goVideoScreen = remember(navController) { { videoId, videoDetails -> navController.defaultNavigate(Video(videoId, videoDetails)) } },
        goSystemBack = navController.back(),
    )
}

@Composable
fun newCategorySecondDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // The same four targets as the other category levels, under this screen's own callback names;
    // a syllabus tap opens Description with the id the screen passes.
    NewCategorySecondScreen(
        navigateToPDF = remember(navController) { { pdfName, pdfUrl -> navController.defaultNavigate(PDF(pdfName, pdfUrl)) } },
        navigateToTestInstruction = remember(navController) { { navController.defaultNavigate(TestInstruction(it)) } },
        onSyllabusClick = remember(navController) { { navController.defaultNavigate(Description(it)) } },
        navigateToVideo = remember(navController) { { videoId, videoDetails -> navController.defaultNavigate(Video(videoId, videoDetails)) } },
        onBackClick = navController.back(),
    )
}

@Composable
fun categorySecondDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Each category level adds to the next route: this one passes subjectId on to CategoryThird,
    // and the third level adds the chapter's id and name.
    CategorySecondScreen(
        onPdfClick = remember(navController) { { pdfName, pdfUrl -> navController.defaultNavigate(PDF(pdfName, pdfUrl)) } },
        onTestClick = remember(navController) { { navController.defaultNavigate(TestInstruction(it)) } },
        onDescriptionClick = remember(navController) { { navController.defaultNavigate(Description(it)) } },
        onCategoryClick = remember(navController) {
            { courseId, subCourseId, subjectId, courseName ->
                navController.defaultNavigate(CategoryThird(courseId, subCourseId, subjectId, courseName))
            }
        },
        onVideoClick = remember(navController) { { videoId, videoDetails -> navController.defaultNavigate(Video(videoId, videoDetails)) } },
        onBackClick = navController.back(),
    )
}

@Composable
fun categoryThirdDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // CategoryFourth gets the three ids this level was opened with plus the chapter id and name
    // picked here.
    CategoryThirdScreen(
        onPdfClick = remember(navController) { { pdfName, pdfUrl -> navController.defaultNavigate(PDF(pdfName, pdfUrl)) } },
        onTestClick = remember(navController) { { navController.defaultNavigate(TestInstruction(it)) } },
        onDescriptionClick = remember(navController) { { navController.defaultNavigate(Description(it)) } },
        onCategoryClick = remember(navController) {
            { courseId, subCourseId, subjectId, chapterId, chapterName ->
                navController.defaultNavigate(CategoryFourth(courseId, subCourseId, subjectId, chapterId, chapterName))
            }
        },
        onVideoClick = remember(navController) { { videoId, videoDetails -> navController.defaultNavigate(Video(videoId, videoDetails)) } },
        onBackClick = navController.back(),
    )
}

@Composable
fun categoryFourthDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // The fourth level has no onCategoryClick, so it is the deepest; its items open PDFs, tests,
    // descriptions and videos like the other levels.
    CategoryFourthScreen(
        onPdfClick = remember(navController) { { pdfName, pdfUrl -> navController.defaultNavigate(PDF(pdfName, pdfUrl)) } },
        onTestClick = remember(navController) { { navController.defaultNavigate(TestInstruction(it)) } },
        onDescriptionClick = remember(navController) { { navController.defaultNavigate(Description(it)) } },
        onVideoClick = remember(navController) { { videoId, videoDetails -> navController.defaultNavigate(Video(videoId, videoDetails)) } },
        onBackClick = navController.back(),
    )
}

@Composable
fun pdfDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    PDFScreen(goSystemBack = navController.back())
}

@Composable
fun policiesDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    PoliciesScreen(goSystemBack = navController.back())
}

@Composable
fun categoryWiseLawsDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // A law category only opens PDFs, so back from a PDF returns to this list.
    CategoryWiseLawsScreen(
        onPdfClick = remember(navController) { { pdfName, pdfUrl -> navController.defaultNavigate(PDF(pdfName, pdfUrl)) } },
        onBack = navController.back(),
    )
}

@Composable
fun profileDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // The first three arguments are positional and take their meaning from ProfileScreen's
    // parameter order; the second signs out through navigateToAuth, the same path home uses.
    ProfileScreen(
        false,
        remember(navController) { { navController.navigateToAuth() } },
        remember(navController) { { navController.defaultNavigate(Policies(it)) } },
        goDesktopLoginScreen = remember(navController) { { navController.defaultNavigate(DesktopLogin) } },
        goTransactionListScreen = remember(navController) { { navController.defaultNavigate(TransactionList) } },
        goLeaderboardScreen = remember(navController) { { navController.defaultNavigate(Leaderboard) } },
        goSystemBack = navController.back(),
    )
}

@Composable
fun leaderboardDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    LeaderboardScreen(goSystemBack = navController.back())
}

@Composable
fun descriptionDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Left on this entry by the payment screen (selectPaymentDestination) when it returns here.
    val isPurchased by remember(entry) { entry.savedStateHandle.getStateFlow<Boolean?>("paymentResult", null) }.collectAsState()
    // isPurchased is null until a payment screen opened from here returns; it then holds the
    // Boolean that screen passed. remember keyed on entry fetches the flow once per entry, and the
    // value lives in the entry's saved state, so it survives recomposition.
    DescriptionScreen(
        isPurchased = isPurchased,
        onBuyClicked = remember(navController) { navController::navigateToSelectPayment },
        goFullScreen = remember(navController) { { navController.defaultNavigate(FullDescription(it)) } },
        goSystemBack = navController.back(),
    )
}

@Composable
fun videoDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // A refresh swaps videos in place: Home, Video(a) becomes Home, Video(b), so back leaves the
    // player instead of stepping through earlier videos.
    NewVideoScreen(
        refreshVideoScreen = remember(navController) {
            { videoId, videoDetails ->
                navController.navigate(Video(videoId, videoDetails)) {
                    // Replaces the video being watched rather than stacking a second one.
                    popUpTo<Video> { inclusive = true }
                }
            }
        },
        goPDFScreen = remember(navController) { { pdfName, pdfUrl -> navController.defaultNavigate(PDF(pdfName, pdfUrl)) } },
        goDescriptionScreen = remember(navController) { { navController.defaultNavigate(Description(it)) } },
        goSystemBack = navController.back(),
    )
}

@Composable
fun selectPaymentDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // isPaymentSuccessful is the Boolean the payment screen reports; when the opener is the
    // description screen it becomes that screen's isPurchased.
    SelectPaymentScreen(
        goSystemBack = remember(navController) {
            { isPaymentSuccessful ->
                // Written before the pop, while previousBackStackEntry is still the opener.
                navController.previousBackStackEntry?.savedStateHandle?.set("paymentResult", isPaymentSuccessful)
                // With no entry below, the safe calls skip the write and only the pop runs.
                navController.popBackStack()
            }
        }
    )
}

@Composable
fun testListDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Tests lead to their instruction screen first, never straight into the test.
    TestListScreen(
        goTestInstructionScreen = remember(navController) { { navController.defaultNavigate(TestInstruction(it)) } },
        goDescriptionScreen = remember(navController) { { navController.defaultNavigate(Description(it)) } },
        goSystemBack = navController.back(),
    )
}

@Composable
fun testInstructionDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // goScoreScreen opens TestScore from the instruction screen with only test id, topic id and
    // isSubmitted, leaving TestScore's other values at their defaults; back from that score
    // returns to the instructions.
    TestInstructionScreen(
        goChapterTestScreen = remember(navController) { { navController.defaultNavigate(ChapterTest(it)) } },
        goLiveTestScreen = remember(navController) {
            { testInformationData, clearBackStack ->
                if (clearBackStack) {
                    // With clearBackStack the live test takes the instruction screen's place:
                    // Home, TestInstruction becomes Home, LiveChapterTest.
                    navController.navigate(LiveChapterTest(testInformationData)) {
                        popUpTo<TestInstruction> { inclusive = true }
                    }
                } else {
                    // Otherwise the instruction screen stays below the test, and
                    // navigateToTestScore later removes both.
                    navController.defaultNavigate(LiveChapterTest(testInformationData))
                }
            }
        },
        goScoreScreen = remember(navController) {
            { testId, isSubmitted, topicId -> navController.defaultNavigate(TestScore(testId, topicId, isSubmitted = isSubmitted)) }
        },
        goSubjectiveTestScreen = remember(navController) { { navController.defaultNavigate(SubjectiveTest(it)) } },
        goSystemBack = navController.back(),
    )
}

@Composable
fun fullDescriptionDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    FullDescriptionScreen(goSystemBack = navController.back())
}

/** The timed test (LiveChapterTest) on LiveTestScreen, the untimed chapter test (ChapterTest) on ChapterTestScreen. */
@Composable
private fun TestDestination(navController: NavController, chapterTest: Boolean = false) {
    // Both test screens report nine values to the score callback; the first six go on to
    // navigateToTestScore and the last three are dropped.
    val goScoreScreen: (String, String, Boolean, Int?, String?, String?, String, String?, String?) -> Unit = remember(navController) {
        { testId, cases, isSubmitted, totalTime, topicId, studyQuestionListResponseWrapper, _, _, _ ->
            navController.navigateToTestScore(testId, cases, isSubmitted, totalTime, topicId, studyQuestionListResponseWrapper)
        }
    }
    val goExplanationScreen: (String, String?) -> Unit = remember(navController) { { solution, media -> navController.defaultNavigate(Explanation(solution, media)) } }
    val goFullScreenPhoto: (String) -> Unit = remember(navController) { { navController.defaultNavigate(FullPhoto(it)) } }
    // chapterTest picks the screen; both get the same three remembered callbacks and a back
    // lambda.
    if (chapterTest) {
        // ChapterTestScreen takes its callbacks by position: explanation, score, full photo, back.
        ChapterTestScreen(goExplanationScreen, goScoreScreen, goFullScreenPhoto, navController.back())
    } else {
        LiveTestScreen(
            goScoreScreen = goScoreScreen,
            goExplanationScreen = goExplanationScreen,
            goFullScreenPhoto = goFullScreenPhoto,
            goSystemBack = navController.back(),
        )
    }
}

@Composable
fun liveChapterTestDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // The default chapterTest = false runs this route on LiveTestScreen.
    TestDestination(navController)
}

@Composable
fun subjectiveTestDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    SubjectiveTestScreen(goSystemBack = navController.back())
}

@Composable
fun chapterTestDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    TestDestination(navController, chapterTest = true)
}

@Composable
fun fullPhotoDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // FullPhotoScreen gets a plain pop, built anew on each composition rather than taken from
    // back().
    FullPhotoScreen { navController.popBackStack() }
}

@Composable
fun testScoreDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Back from the score pops to whatever lies under it, which after navigateToTestScore is the
    // entry that opened the instruction screen.
    TestScoreScreen(
        goSolutionListScreen = remember(navController) { { navController.defaultNavigate(SolutionList(it)) } },
        goSystemBack = navController.back(),
    )
}

@Composable
fun explanationDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    ExplanationScreen(goSystemBack = navController.back())
}

@Composable
fun solutionListDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Each solution opens from the list, so back steps from solution to list to score.
    SolutionListScreen(
        goSolution = remember(navController) { { navController.defaultNavigate(Solution(it)) } },
        goSystemBack = navController.back(),
    )
}

@Composable
fun solutionDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Solution reuses the Explanation and FullPhoto routes the test screens open, so back from
    // either returns here.
    SolutionScreen(
        onExplanationClick = remember(navController) { { solution, media -> navController.defaultNavigate(Explanation(solution, media)) } },
        onPhotoClick = remember(navController) { { navController.defaultNavigate(FullPhoto(it)) } },
        onBackClick = navController.back(),
    )
}

@Composable
fun transactionListDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // The transaction list gets a plain pop as its only callback.
    TransactionListScreen { navController.popBackStack() }
}

@Composable
fun noticeDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // A notice's image opens full screen above the notice.
    NoticeScreen(
        onPhotoClick = remember(navController) { { navController.defaultNavigate(FullPhoto(it)) } },
        onBackClick = navController.back(),
    )
}

@Composable
fun noticeListDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Notice takes title and image by position, the same order home uses for goNoticeScreen.
    NoticeListScreen(
        goNoticeScreen = remember(navController) { { title, image -> navController.defaultNavigate(Notice(title, image)) } },
        goSystemBack = navController.back(),
    )
}

@Composable
fun zoomLiveDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    ZoomLiveScreen(goSystemBack = navController.back())
}

@Composable
fun desktopLoginDestination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Like the transaction list, the desktop login screen only needs a pop.
    DesktopLoginScreen { navController.popBackStack() }
}
