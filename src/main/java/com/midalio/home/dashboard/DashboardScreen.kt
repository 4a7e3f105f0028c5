/*
 * Builds the home dashboard with Compose. DashboardScreen collects the view model's flows into
 * state and passes them, with the navigation callbacks, to AppContainer, which lays out a lazy
 * list of sections fed by that state. Pull-to-refresh and a key handler both send refreshes back
 * into the view model, and a focus request made on entry gives the content keyboard focus. Opening
 * a live class takes two steps: a view-model event raises a saveable flag, and a later composition
 * consumes that flag to either open a redirect URL or start the in-app meeting, then clears the
 * loading state that a blocking dialog watches. A separate form that cannot be dismissed checks
 * its answers before it lets them be submitted, and two small looping icon animations sit
 * alongside.
 */
package com.midalio.home.dashboard

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider as Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.categories.first.analyticsCard
import com.midalio.home.dashboard.components.BannerSection
import com.midalio.home.dashboard.components.CourseItemContent
import com.midalio.home.dashboard.components.DesktopBannerSection
import com.midalio.home.dashboard.components.NoticeCard
import com.midalio.home.dashboard.components.ProfileTitleBar
import com.midalio.home.description.component.ReviewCard
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.triggerer.Trigger
import com.selvario.components.dropdown.SSelectionDropdown
import com.selvario.components.image.SImageView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.pager.PagerIndicator
import com.selvario.components.progress.CircularProgress
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.components.text.STextView
import com.selvario.components.toast.SToast
import com.selvario.home.dashboard.event.OpenZoomEvent
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.models.content.CourseId
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.home.BannerResponseWrapper
import com.selvario.models.home.CategoriesWithCourses
import com.selvario.models.home.HomeAnalytics
import com.selvario.models.home.NoticeList
import com.selvario.models.zoom.ZoomListResponse
import com.selvario.zoom.startZoom
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateFormatStyle
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import norderio.videoplayer.util.isDesktop
import norderio.videoplayer.util.isMacOS
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.double_arrow
import talmevik.composeapp.generated.resources.test_file_only_light
import talmevik.composeapp.generated.resources.test_hammer_only_light

/**
 * Draws a white double-arrow icon that slides right and back in an endless loop.
 */
@Composable
fun AnimatedArrowRightLoop() {

    // rememberInfiniteTransition keeps this loop running for as long as the icon stays in the
    // composition.
    val infiniteTransition = rememberInfiniteTransition(label = "ArrowTransition")

    // The easing is linear, at 500 ms each way, so one full out-and-back cycle takes one second.
    // At 250 ms the icon sits 8 dp right of its start. The Float becomes dp only at the offset
    // call.
    val offsetXFloat by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 16f, // Moves 0 -> 16 dp right, then reverses back to 0.
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 500,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Reverse
        ), label = "OffsetXFloat"
    )

    Box(
        modifier = Modifier.padding(end = 4.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // offset moves where the icon is placed without changing its measured 32 dp size, so
            // the row and its neighbours stay still while it slides.
            Icon(
                painter = painterResource(Res.drawable.double_arrow),
                contentDescription = "Live Arrow",
                modifier = Modifier
                    .offset(x = offsetXFloat.dp)
                    .size(32.dp),
                tint = Color.White
            )
        }
    }
}

// Draws a hammer that swings back and forth while the whole group slides sideways.
@Composable
fun AnimatedHammerSwingLoop() {
    // There are two independent transitions, one for the sideways slide and one for the rotation.
    // Both run 500 ms each way with linear easing and start in the same composition, so they move
    // in step: when the hammer reaches 30 degrees, the group is 5 dp to the right.
    val transitionArrow = rememberInfiniteTransition("ArrowTransition")
    val offSetX by transitionArrow.animateFloat(
        initialValue = 0f,
        targetValue = 5f,
        animationSpec = infiniteRepeatable(
            animation = tween(500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ), label = "OffsetXFloat"
    )
    val infiniteTransition = rememberInfiniteTransition("HammerSwing")
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 30f,
        animationSpec = infiniteRepeatable(
            animation = tween(500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ), label = "RotationZ"
    )

    // The 23 by 27 dp box is the shared frame that both images align in. The 5 dp offset moves the
    // whole group without changing this size.
    Box(modifier = Modifier.offset(x = offSetX.dp).width(23.dp).height(27.dp)) {
        // Static image, anchored at the top-left of the container
        SImageView(
            painter = painterResource(Res.drawable.test_file_only_light),
            modifier = Modifier.width(18.dp)
                .height(23.dp)
                .align(Alignment.TopStart),
            contentDescription = "Swinging Hammer"
        )

        // The swinging part, anchored at the bottom end and rotated around its
        // bottom-right corner.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(15.dp)
                .align(Alignment.BottomEnd)
                .graphicsLayer(
                    rotationZ = angle,
                    transformOrigin = TransformOrigin(1f, 1f) // pivot point of rotation
                )
        ) {
            // A positive rotationZ turns clockwise, so the hammer tips up to 30 degrees around the
            // bottom-right corner of its 15 dp box. graphicsLayer rotation is applied at draw
            // time, so the rotated hammer can draw past the 23 by 27 dp frame without affecting
            // layout.
            SImageView(
                painter = painterResource(Res.drawable.test_hammer_only_light),
                contentDescription = "Swinging Hammer"
            )
        }
    }
}

/**
 * Shows a form that the user cannot leave. Outside clicks are ignored, the dismiss lambda does
 * nothing, and there is no dismiss button. Whether it shows is decided only by
 * viewModel.shouldShowDialog.
 */
@Composable
fun DataDialog(
    onDismiss: () -> Unit,
    viewModel: DashboardViewModel = koinViewModel(),
) {
    // This flag is read here and passed as isVisible. AppContainer checks the same flag before
    // composing this dialog at all, and the dismiss lambda given to SDialog does nothing, so only
    // the view model can hide the form.
    val isVisible = viewModel.shouldShowDialog.value

    // --- Form fields ---
    val university by viewModel.university.collectAsState()
    val college by viewModel.college.collectAsState()
    val passedYear by viewModel.passedYear.collectAsState()
    val rollNumber by viewModel.rollNumber.collectAsState()

    // Checkbox state
    val isOption1Checked by viewModel.isOption1Checked.collectAsState()
    val isOption2Checked by viewModel.isOption2Checked.collectAsState()
    val isOption3Checked by viewModel.isOption3Checked.collectAsState()

    // --- Dialog Content ---
    SDialog(
        isVisible = isVisible,
        onDismiss = { /* no dismiss to force input */ },
        title = "Tell us about yourself",
        subtitle = "We need to know about you to tailor your experience.",
        icon = Icons.AutoMirrored.Filled.Assignment,
        confirmAction = {
            // Validation
            val requirementsMet =
                university.isNotEmpty() && college.isNotEmpty() && passedYear.isNotEmpty() &&
                        (passedYear == "Not completed yet" || rollNumber.length == 4)

            val okEnabled = requirementsMet &&
                    (isOption1Checked || isOption2Checked || isOption3Checked)

            Button(
                onClick = { viewModel.submitData() },
                enabled = okEnabled,
                shape = RoundedCornerShape(15.dp),
            ) {
                // Ok is enabled only when university, college and pass year are non-empty, the
                // roll number (asked only for a real pass year) is exactly four characters, and
                // at least one option is checked. Clicking it saves but never calls onDismiss.
                Text("Ok")
            }
        },
        exitOnClickOutside = false,
        dismissButton = null,
    ) {
        // The column scrolls so every field stays reachable when the form is taller than the
        // dialog's space. Each callback below is wrapped in remember(viewModel), so the same
        // lambda instance survives recompositions. Each dropdown callback receives an index into
        // the option list it was given and looks the string up in that same list.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // University dropdown
            SSelectionDropdown(
                selectedOption = university,
                selectionOptions = viewModel.universityOptions,
                defaultOption = "Select University",
                onOptionSelected = remember(viewModel) {
                    { selected -> viewModel.onUniversityChanged(viewModel.universityOptions[selected]) }
                }
            )

            // College dropdown
            SSelectionDropdown(
                selectedOption = college,
                selectionOptions = viewModel.collegeOptions,
                defaultOption = "Select College Name",
                onOptionSelected = remember(viewModel) {
                    { selected -> viewModel.onCollegeChanged(viewModel.collegeOptions[selected]) }
                }
            )

            // Passed year
            SSelectionDropdown(
                selectedOption = passedYear,
                selectionOptions = viewModel.passedYearOptions,
                defaultOption = "Select Bachelor's pass year",
                onOptionSelected = remember(viewModel) {
                    { selected -> viewModel.onPassedYearChanged(viewModel.passedYearOptions[selected]) }
                }
            )

            // Roll number (only when a pass year other than "Not completed yet" is selected)
            if (passedYear.isNotEmpty() && passedYear != "Not completed yet") {
                // This filter runs before the view model sees any input. "0123" is accepted, while
                // "12345" and "12a" are rejected and the field keeps its old text. An empty string
                // passes both checks, so the user can clear the field. A roll number typed earlier
                // stays in the view model if the pass year later changes to "Not completed yet";
                // the field is then hidden and the validation ignores it.
                OutlinedTextField(
                    value = rollNumber,
                    onValueChange = remember(viewModel) {
                        { input ->
                            // Accept at most four digits
                            if (input.length <= 4 && input.all { it.isDigit() }) {
                                viewModel.onRollNumberChanged(input)
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Roll Number") },
                    prefix = { Text("#") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
            }

            Divider(
                modifier = Modifier.padding(vertical = 4.dp)
            )

            Text(
                "Joined Lawbridge Academy on",
                style = MaterialTheme.typography.titleSmall
            )

            // Options
            CheckboxRow(
                text = "३३ औँ अधिवक्ता तहको तयारी कक्षा",
                isChecked = isOption1Checked,
                onCheckedChange = remember(viewModel) {
                    { checked -> viewModel.onOption1Changed(checked) }
                }
            )
            CheckboxRow(
                text = "३२ औँ अधिवक्ता तहको तयारी कक्षा",
                isChecked = isOption2Checked,
                onCheckedChange = remember(viewModel) {
                    { checked -> viewModel.onOption2Changed(checked) }
                }
            )
            CheckboxRow(
                text = "३१ औँ अधिवक्ता तहको तयारी कक्षा",
                isChecked = isOption3Checked,
                onCheckedChange = remember(viewModel) {
                    { checked -> viewModel.onOption3Changed(checked) }
                }
            )
        }
    }
}

/**
 * Only the Checkbox reacts to taps. The label is plain Text, so tapping it does not toggle the
 * option.
 */
@Composable
private fun CheckboxRow(text: String, isChecked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = isChecked,
            onCheckedChange = onCheckedChange
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = text)
    }
}

/**
 * Every callback parameter defaults to a no-op, so callers wire only the ones they need, and the
 * view model comes from Koin unless one is passed in. This function owns the state for opening a
 * live class, the focus request and the two pager states, and it forwards everything else to
 * AppContainer.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    goAuthGraph: () -> Unit = {},
    goCategoryFirstScreen: (String, String, Boolean) -> Unit = { _, _, _ -> },
    goProfileScreen: () -> Unit = { },
    goLawsScreen: () -> Unit = { },
    goVideoScreen: (String, String) -> Unit = { _, _ -> },
    goNoticeScreen: (String, String) -> Unit = { _, _ -> },
    goPDFScreen: (String, String) -> Unit = { _, _ -> },
    goPerformanceScreen: (String) -> Unit = { _ -> },
    goNoticeListScreen: (String) -> Unit = { _ -> },
    goPackageListScreen: (String) -> Unit = { _ -> },
    goDesktopLoginScreen: () -> Unit = {},
    onBuyClicked: (studentId: String, courseId: String, packageId: String, token: String, totalAmount: String, packageName: String, isExpired: Boolean) -> Unit = { _, _, _, _, _, _, _ -> },
    goTestInstructionScreen: (String) -> Unit = { _ -> },
    goZoomScreen: (String) -> Unit = { _ -> },
    goDescriptionScreen: (String) -> Unit = { _ -> },
    goTopicScreen: (String, String, String, String) -> Unit = { _, _, _, _ -> },
    goStudyScreen: () -> Unit = { },
    goTestScreen: () -> Unit = { },
    viewModel: DashboardViewModel = koinViewModel()
) {

    // This value is saveable, so it survives recreation. Only the startZoom callbacks below set
    // it.
    var hasStartedZoom by rememberSaveable { mutableStateOf(false) }

    val fullName = viewModel.fullName.collectAsStateWithLifecycle()
    val profilePicture = viewModel.profilePicture.collectAsStateWithLifecycle()
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    val zoomMeetingList = viewModel.zoomMeetingsResult.collectAsStateWithLifecycle()
    val liveTestList = viewModel.liveTestsResult.collectAsStateWithLifecycle()
    val analytics = viewModel.analytics.collectAsStateWithLifecycle()
    val liveNoticeList = viewModel.liveNotices.collectAsStateWithLifecycle()
    // These two flows are collected while the screen is at least started, but their State is never
    // read here, so changes to them alone do not recompose this screen.
    viewModel.connectivityStatus.collectAsStateWithLifecycle()
    viewModel.homeResponse.collectAsStateWithLifecycle()
    val courses = viewModel.courses.collectAsStateWithLifecycle()
    val categoriesWithCourses = viewModel.categoriesWithCourses.collectAsStateWithLifecycle()
    val bannerResponse = viewModel.bannerResponse.collectAsStateWithLifecycle()
    val phoneNumber = viewModel.phoneNumber.collectAsStateWithLifecycle()
    // The value starts as null until the first event arrives. The effect below reacts to each
    // non-null value.
    val responseEvent = viewModel.zoomResponseEvent.collectAsStateWithLifecycle(initialValue = null)
    // The OpenZoom event raises this flag, and the block at the end of this function consumes it.
    // It is saveable, so a pending open survives recreation.
    var showZoomMeeting by rememberSaveable { mutableStateOf(false) }


    // This locale uses Nepali with full date, weekday and month names, and it is passed down to
    // the live test and live class rows. It is rebuilt on every composition.
    val customFormatLocale = NepaliDateLocale(
        language = NepaliDatePickerLang.NEPALI,
        dateFormat = NepaliDateFormatStyle.FULL,
        weekdayFormat = NameFormat.FULL,
        monthFormat = NameFormat.FULL
    )

    // The URI handler is read from the composition local here. The non-Mac redirect branch below
    // opens the meeting URL through it.
    val urlHandler = LocalUriHandler.current

    // The effect runs whenever the event value changes. An OpenZoom event only raises
    // showZoomMeeting; the actual opening happens at the end of this function, during the
    // recomposition that the flag causes. The event is then passed back to the view model to be
    // cleared.
    LaunchedEffect(responseEvent.value) {
        responseEvent.value?.let { event ->
            when (event) {
                is OpenZoomEvent.OpenZoom -> {
                    showZoomMeeting = true
                    viewModel.clearZoomResponseEvent()
                }
            }
        }
    }

    // The effect is keyed on the global refresh trigger's value. It runs autoTrigger once when the
    // screen first composes and again each time that value changes.
    LaunchedEffect(Trigger.shouldRefreshHome.value) {
        viewModel.autoTrigger()
    }

    val isExpanded by rememberSaveable { mutableStateOf(false) }

    // Page counts come from lambdas that read the current list sizes, so a null list gives zero
    // pages. Both states are passed down, and each PagerIndicator reads pageCount from its state.
    val pagerState = rememberPagerState {
        viewModel.topReviews.value?.size ?: 0
    }
    val noticeBoardState = rememberPagerState {
        viewModel.noticeBoardResponse.value?.size ?: 0
    }

    // Focus is requested once, after the first composition, when the focusable Column in
    // AppContainer that carries this requester is already attached. With that focus, its
    // onPreviewKeyEvent handler receives key presses before the user clicks anything.
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // The error is shown as a toast and cleared straight away, so a later composition without an
    // error shows nothing.
    commonUiState.value.error?.let { errorMsg ->
        SToast(errorMsg)
        viewModel.clearError()
    }

    // The LazyColumn and the desktop scrollbar share this state, so both follow the same scroll
    // position.
    val stateHomeLoading = rememberLazyListState()
    val isRefreshing = commonUiState.value.isRefreshing
    // The lambda is remembered per view model, so PullToRefreshBox gets the same instance across
    // recompositions. The isRefreshing flag above keeps the indicator showing until the view
    // model's common state turns it off.
    val onRefresh: () -> Unit = remember(viewModel) { { viewModel.hitOnRefresh() } }

    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh
    ) {

        // This local composable is declared and called once inside the refresh box. It reads each
        // collected State through .value, so any change to those values recomposes this content.
        @Composable
        fun DashboardContent() {

            AppContainer(
                focusRequester = focusRequester,
                fullName = fullName.value,
                profilePictureUrl = profilePicture.value,
                goNoticeListScreen = goNoticeListScreen,
                goDesktopLoginScreen = goDesktopLoginScreen,
                goProfileScreen = goProfileScreen,
                analytics = analytics.value,
                goCategoryFirstScreen = goCategoryFirstScreen,
                goPerformanceScreen = goPerformanceScreen,
                commonUiState = commonUiState.value,
                stateHomeLoading = stateHomeLoading,
                liveTestsResponse = liveTestList.value,
                goTestInstructionScreen = goTestInstructionScreen,
                goNoticeList = goNoticeListScreen,
                liveNotices = liveNoticeList.value,
                zoomMeetings = zoomMeetingList.value,
                bannerResponse = bannerResponse.value,
                phoneNumber = phoneNumber.value,
                courses = courses.value,
                goPackageListScreen = goPackageListScreen,
                categoriesWithCourses = categoriesWithCourses.value,
                goDescriptionScreen = goDescriptionScreen,
                onBuyClicked = onBuyClicked,
                goTopicScreen = goTopicScreen,
                goStudyScreen = goStudyScreen,
                goVideoScreen = goVideoScreen,
                goLawsScreen = goLawsScreen,
                goPDFScreen = goPDFScreen,
                noticeBoardState = noticeBoardState,
                pagerState = pagerState,
                viewModel = viewModel,
                goNoticeScreen = goNoticeScreen,
                customNepaliDateLocale = customFormatLocale
            )

        }
        DashboardContent()
    }

    // The dialog blocks the screen: back presses and outside taps are ignored and onDismissRequest
    // does nothing, so it closes only when isZoomLoading turns false. The redirect route below
    // clears that flag at once, but the in-app route clears it only when one of startZoom's
    // callbacks runs.
    if (commonUiState.value.isZoomLoading) {
        BasicAlertDialog(
            onDismissRequest = { },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            ),
            content = { ZoomLoadingContent() }
        )
    }

    // Both branches reset the flag first, so this block acts once per event instead of on every
    // recomposition. For example, off desktop with alternativeWay true or null, or with no live-go
    // data at all, the redirect route is taken. Only alternativeWay exactly false, off desktop,
    // starts the in-app meeting.
    if (showZoomMeeting) {
        // Desktop, or a meeting that is not explicitly in-app, opens through the redirect URL
        if (isDesktop() ||
            viewModel.currentLiveGoData.value?.alternativeWay != false
        ) {
            showZoomMeeting = false


            // On Mac the redirect URL goes to the in-app Zoom screen; elsewhere it is handed to
            // the system URI handler when it is present. On Mac a missing URL is passed as an
            // empty string.
            if (isMacOS()){

                goZoomScreen(
                    viewModel.currentLiveGoData.value?.redirectUrl
                        ?: ""
                )

            }else{
                // takeIf drops an empty URL, so a null or empty URL opens nothing, and the loading
                // flag is still cleared below.
                viewModel.currentLiveGoData.value?.redirectUrl?.takeIf { it.isNotEmpty() }?.let {
                    urlHandler.openUri(it)
                }
            }

            // The flag is cleared right after the hand-off, so the blocking loading dialog closes
            // even when nothing was opened.
            viewModel.setZoomLoading(false)
        } else {
            showZoomMeeting = false
            // Each missing meeting or user field is passed as an empty string. The first callback
            // marks the meeting as started and the second as not started, and both also drop the
            // flag and the loading state. The third callback only ends loading.
            startZoom(
                viewModel.currentLiveGoData.value?.signature ?: "",
                viewModel.currentLiveGoData.value?.meetingId ?: "",
                viewModel.currentLiveGoData.value?.meetingPassword ?: "",
                viewModel.studentId.value ?: "",
                viewModel.email.value ?: "",
                viewModel.fullName.value ?: "",
                { _ ->
                    hasStartedZoom = true
                    showZoomMeeting = false
                    viewModel.setZoomLoading(false)
                },
                { _ ->
                    hasStartedZoom = false
                    showZoomMeeting = false
                    viewModel.setZoomLoading(false)
                },
                { _ ->
                    viewModel.setZoomLoading(false)
                }
            )
        }
    }


}

/**
 * The dashboard body: the greeting bar, then a spinner while loading, else the home list. Every
 * section of the list is left out while its data is empty. R refreshes, as pulling down does.
 */
@Composable
private fun AppContainer(
    focusRequester: FocusRequester,
    fullName: String?,
    profilePictureUrl: String?,
    goNoticeListScreen: (String) -> Unit,
    goDesktopLoginScreen: () -> Unit,
    goProfileScreen: () -> Unit,
    analytics: List<HomeAnalytics>?,
    goCategoryFirstScreen: (String, String, Boolean) -> Unit,
    goPerformanceScreen: (String) -> Unit,
    commonUiState: CommonUiState,
    stateHomeLoading: LazyListState,
    liveTestsResponse: List<StudyTestResponse>,
    goTestInstructionScreen: (String) -> Unit,
    goNoticeList: (String) -> Unit,
    liveNotices: List<NoticeList>,
    zoomMeetings: List<ZoomListResponse>,
    bannerResponse: List<BannerResponseWrapper>?,
    phoneNumber: String?,
    courses: List<CourseId>?,
    goPackageListScreen: (String) -> Unit,
    categoriesWithCourses: List<CategoriesWithCourses>?,
    goDescriptionScreen: (String) -> Unit,
    onBuyClicked: (String, String, String, String, String, String, Boolean) -> Unit,
    goTopicScreen: (String, String, String, String) -> Unit,
    goStudyScreen: () -> Unit,
    goVideoScreen: (String, String) -> Unit,
    goLawsScreen: () -> Unit,
    goPDFScreen: (String, String) -> Unit,
    noticeBoardState: PagerState,
    pagerState: PagerState,
    viewModel: DashboardViewModel,
    goNoticeScreen: (String, String) -> Unit,
    customNepaliDateLocale: NepaliDateLocale,
) {
    // Wrapping the latest commonUiState in one remembered State lets the remembered click handlers
    // and rows below read the current state through it, even though their remember keys do not
    // include it.
    val uiState = rememberUpdatedState(commonUiState)
    // Modifier order matters here. The key handler sees key events first, focusRequester has to
    // come before focusable so that requested focus lands on this Column, and statusBarsPadding
    // moves everything below the status bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .onPreviewKeyEvent(remember(viewModel) { KeyRefreshHandler(viewModel) })
            .focusRequester(focusRequester)
            .focusable()
            .statusBarsPadding()
    ) {
        // The bell opens the notifications; the avatar opens the profile.
        ProfileTitleBar(
            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp, start = 16.dp, end = 2.dp),
            userName = fullName.orEmpty(),
            profileUrl = profilePictureUrl,
            onNotificationClicked = { goNoticeListScreen("Notification") },
            onDesktopLoginClicked = goDesktopLoginScreen,
            onClick = goProfileScreen
        )

        // The form the service asks for; it stays until it is answered.
        if (viewModel.shouldShowDialog.value) {
            // The dialog is composed only while the view model's flag is set. Its own visibility
            // reads the same flag, and its onDismiss is an empty lambda.
            DataDialog(onDismiss = {}, viewModel = viewModel)
        }

        // While loading, the spinner fills the remaining space and the list is not composed. The
        // list's state lives in DashboardScreen, so it keeps its scroll position for when the list
        // returns.
        if (commonUiState.isUiLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgress()
            }
        } else {
            // weight(1f) gives this box exactly the height left under the title bar, and the list
            // and the end-aligned scrollbar share that space.
            Box(modifier = Modifier.weight(1f)) {
                LazyColumn(modifier = Modifier.fillMaxSize(), state = stateHomeLoading) {
                    // Live tests; an open one's card opens its instructions
                    items(liveTestsResponse.size) { index ->
                        val liveTest = liveTestsResponse[index]
                        // The click handler is remembered per test and callback and is given
                        // uiState, so each card keeps one handler while its test is unchanged but
                        // still sees the latest common state.
                        Box(
                            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp).fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(MaterialTheme.colorScheme.surfaceContainer)
                                .sClickable(onClick = remember(liveTest, goTestInstructionScreen) { TestInstructionOpener(uiState, liveTest, goTestInstructionScreen) })
                        ) {
                            LiveTestContent(liveTest, uiState, customNepaliDateLocale)
                        }
                    }

                    // Live notices
                    items(liveNotices.size) { index ->
                        NoticeCard(liveNotices[index].title.orEmpty(), liveNotices[index].notice.orEmpty()) {
                            // Opening a notice passes the same title and text that the card shows,
                            // with each null replaced by an empty string.
                            goNoticeScreen(liveNotices[index].title.orEmpty(), liveNotices[index].notice.orEmpty())
                        }
                    }

                    // Live classes
                    items(zoomMeetings.size) { index -> ZoomMeetingListItem(zoomMeetings, uiState, viewModel, customNepaliDateLocale)(this, index) }

                    // Banner clicks are ignored in both layouts.
                    if (!bannerResponse.isNullOrEmpty()) {
                        item {
                            Spacer(modifier = Modifier.height(12.dp))
                            if (isDesktop()) {
                                DesktopBannerSection(banners = bannerResponse, onBannerClick = { _, _ -> })
                            } else {
                                // The mobile banner stays at 16:9 and is capped at 250 dp tall, so
                                // a 360 dp wide screen gives a 202.5 dp banner.
                                BannerSection(
                                    banners = bannerResponse,
                                    modifier = Modifier.heightIn(max = 250.dp).aspectRatio(16f / 9),
                                    onBannerClick = { _, _ -> },
                                )
                            }
                            Spacer(modifier = Modifier.height(8.dp))
                        }
                    }

                    // Courses row; the review account does not see it.
                    if (phoneNumber != null && phoneNumber != "9800000000" && !courses.isNullOrEmpty()) {
                        // This row starts with a 4 dp spacer instead of content padding. Each
                        // course opens its package list by its id, or by an empty string when the
                        // id is null.
                        item {
                            SectionHeader("Courses")
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                item { Spacer(Modifier.width(4.dp)) }
                                items(courses.size, itemContent = CategoryItemContent(courses) { goPackageListScreen(it.id.orEmpty()) })
                            }
                        }
                    }

                    // The student's packages with their progress: the name opens the package, the card its performance
                    items(analytics.orEmpty()) { progress ->
                        SectionHeader(progress.packageName.orEmpty(), "Open") {
                            // With a null packageId, the header action does nothing; otherwise the
                            // package opens with its name, its id and true. The card below
                            // likewise ignores a null id instead of navigating.
                            progress.packageId?.let { goCategoryFirstScreen(progress.packageName.orEmpty(), it, true) }
                        }
                        progress.analyticsCard({ id -> id?.let(goPerformanceScreen) }, Modifier.padding(horizontal = 16.dp))
                    }

                    // Categories with their packages
                    val categoryList = categoriesWithCourses.orEmpty().filter { !it.courses.isNullOrEmpty() }
                    // Lazy list keys must be unique across the whole list. A category with a null
                    // id falls back to its hashCode, and categories without packages are filtered
                    // out above, so no header appears over an empty row.
                    items(categoryList, key = { content -> content.categoryId ?: content.hashCode() }) { category ->
                        val packages = category.courses.orEmpty()
                        // The View all handler is remembered per category, so the same handler is
                        // kept while that category object stays unchanged.
                        SectionHeader(category.title.orEmpty(), "View all", remember(category) { CategoryPackageOpener(goPackageListScreen, category) })
                        // Unlike the courses row, this row insets 16 dp on both sides through
                        // contentPadding.
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), contentPadding = PaddingValues(horizontal = 16.dp)) {
                            // The seventh buy value arrives as text. String.toBoolean returns true
                            // only for "true" in any letter case, so "1" or "yes" becomes false
                            // before onBuyClicked receives it.
                            items(packages.size) { index ->
                                CourseItemContent(
                                    packages, goDescriptionScreen,
                                    { a, b, c, d, e, f, g -> onBuyClicked(a, b, c, d, e, f, g.toBoolean()) },
                                    goStudyScreen, remember(goTopicScreen) { TopicOpener(goTopicScreen) }
                                )(this, index)
                            }
                        }
                    }

                    // Suggested videos, six at most
                    val videos = viewModel.suggestedVideos.value.orEmpty().take(6)
                    // take(6) keeps the first six, so a list of ten suggestions shows six. A null
                    // list becomes empty, and the whole section is skipped.
                    if (videos.isNotEmpty()) {
                        item {
                            SectionHeader("Suggested Videos")
                            LazyRow {
                                items(videos.size, itemContent = VideoItemContent(videos, goVideoScreen))
                                // This row has no content padding, so the trailing 16 dp spacer
                                // keeps the last card off the edge.
                                item { Spacer(modifier = Modifier.width(16.dp)) }
                            }
                        }
                    }

                    // Suggested case laws, six at most; each opens its laws in the PDF reader
                    val caseLaws = viewModel.suggestedCaseLawResponse.value.orEmpty().take(6)
                    // The same six-item limit applies here. The header's View more opens the full
                    // laws screen.
                    if (caseLaws.isNotEmpty()) {
                        item {
                            SectionHeader("Laws and Journals", "View more", goLawsScreen)
                            LazyRow {
                                items(caseLaws.size, itemContent = CaseLawItemContent(caseLaws, goPDFScreen))
                                item { Spacer(modifier = Modifier.width(16.dp)) }
                            }
                        }
                    }

                    // Students' reviews
                    if (!viewModel.topReviews.value.isNullOrEmpty()) {
                        // The pager's page count comes from the lambda given to pagerState, so it
                        // follows this list's size. If the list shrinks before the count updates,
                        // getOrNull gives ReviewCard null for a page past the end instead of
                        // throwing.
                        item {
                            SectionHeader("Studyhall Success Stories")
                            Column(modifier = Modifier.background(MaterialTheme.colorScheme.surfaceContainerLow)) {
                                HorizontalPager(state = pagerState) { page ->
                                    ReviewCard(viewModel.topReviews.value?.getOrNull(page)) {}
                                }
                                // The indicator reads the page count and current page from the
                                // same state that the pager scrolls.
                                PagerIndicator(pagerState.pageCount, pagerState.currentPage)
                            }
                        }
                    }

                    // Notice board
                    if (!viewModel.noticeBoardResponse.value.isNullOrEmpty()) {
                        // View more opens the notice list labelled "Notice Board". DashboardScreen
                        // passes the same callback to the title bar's bell, which opens it with
                        // "Notification".
                        item {
                            SectionHeader("Notice", "View more") { goNoticeList("Notice Board") }
                            Column(modifier = Modifier.background(MaterialTheme.colorScheme.surfaceContainerLow)) {
                                HorizontalPager(state = noticeBoardState) { page ->
                                    val notice = viewModel.noticeBoardResponse.value?.getOrNull(page)
                                    NoticeCard(notice?.title.orEmpty(), notice?.notice.orEmpty()) {
                                        goNoticeScreen(notice?.title.orEmpty(), notice?.notice.orEmpty())
                                    }
                                }
                                PagerIndicator(noticeBoardState.pageCount, noticeBoardState.currentPage)
                            }
                        }
                    }

                    // A fixed 84 dp after the last section keeps it from ending flush with the
                    // bottom of the screen.
                    item { Spacer(modifier = Modifier.height(84.dp)) }
                }
                // The scrollbar is aligned to the box's end, drawn over the list, and driven by
                // the list's own state.
                stateHomeLoading.setDesktopScrollbar(Modifier.align(Alignment.CenterEnd))
            }
        }
    }
}

/** A section's title, with an optional action at its end. */
@Composable
private fun SectionHeader(title: String, action: String? = null, onAction: () -> Unit = {}) {
    // The title and the action sit at opposite ends with a 16 dp inset each. When action is null,
    // nothing clickable is drawn, so onAction is not used.
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 24.dp, bottom = 12.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        STextView(
            title,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold),
            modifier = Modifier.padding(start = 16.dp)
        )
        action?.let {
            STextView(
                it,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.padding(end = 16.dp).sClickable(onClick = onAction),
                color = MaterialTheme.colorScheme.primary
            )
        }
    }
}

/** Shown while a live class is being opened. */
@Composable
private fun ZoomLoadingContent() {
    // clip comes before background so the surface colour is drawn with rounded corners, and
    // padding comes last so the 24 dp inset falls inside the coloured card.
    Row(
        modifier = Modifier.clip(RoundedCornerShape(16.dp)).background(MaterialTheme.colorScheme.surface).padding(24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgress()
        Spacer(Modifier.width(16.dp))
        STextView("Joining the live class...")
    }
}
