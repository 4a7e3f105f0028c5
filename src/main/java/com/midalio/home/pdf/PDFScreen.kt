/*
 * Shows a PDF screen that renders a document from `PDFViewModel`, with a title bar, a download
 * button and a moving watermark carrying the user's name and phone number. The view model's flows
 * are collected with the lifecycle, so the UI follows its state; toast errors are consumed once
 * and then cleared. The download icon and the PDF body appear only once `pdfData` is non-null. The
 * rest of the file holds sample pie and donut chart builders and their legend helpers, plus a
 * details block for a person's name, email and student id.
 */
package com.midalio.home.pdf

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.DownloadDone
import androidx.compose.material.icons.rounded.Downloading
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import norderio.cmpcharts.common.components.Legends
import norderio.cmpcharts.common.model.LegendLabel
import norderio.cmpcharts.common.model.LegendsConfig
import norderio.cmpcharts.ui.piechart.charts.DonutPieChart
import norderio.cmpcharts.ui.piechart.charts.PieChartConfigWithGaps
import norderio.cmpcharts.ui.piechart.charts.PieChartData
import norderio.cmpcharts.ui.piechart.charts.PieChartWithGaps
import norderio.cmpcharts.ui.piechart.charts.PlotType
import norderio.cmpcharts.ui.piechart.models.PieChartConfig
import norderio.videoplayer.model.WatermarkConfig
import norderio.videoplayer.ui.video.controls.MovingWatermark

import com.selvario.common.handler.pdfrender.NativePDFRenderer
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.SSimpleTitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.pdf.viewmodel.PDFViewModel

import org.koin.compose.viewmodel.koinViewModel

@Composable
fun PDFScreen(viewModel: PDFViewModel = koinViewModel(), goSystemBack: () -> Unit = {}) {

    // `pdfData` is the gate for both the download button and the rendered body; while it is null,
    // only the title bar with its loading state shows.
    val pdfData by viewModel.pdfData.collectAsStateWithLifecycle()
    // Kept with `rememberSaveable`, so the flag survives configuration changes. The back action
    // sets it to false before delegating to `goSystemBack`.
    var shouldShow by rememberSaveable {
        mutableStateOf(true)
    }
    val fullName =viewModel.fullName.collectAsStateWithLifecycle()
    val emailName =viewModel.email.collectAsStateWithLifecycle()
    val phoneNumber =viewModel.phoneNumber.collectAsStateWithLifecycle()
    val studentId =viewModel.studentId.collectAsStateWithLifecycle()
    val commonUiState: CommonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    // Each non-null error shows one toast, and `clearError` runs right after it in the same
    // composition pass.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    val isLoading = commonUiState.isUiLoading
    val title = viewModel.pdfName
    val onBack = {
        shouldShow = false
        goSystemBack()
    }

    // The loading indicator in the title bar comes from `commonUiState.isUiLoading`. The back
    // click runs the local `onBack`, not `goSystemBack` directly.
    SSimpleTitleBar(title = title, onBackClick = onBack, isLoading = isLoading, topContents = {
        pdfData?.let {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {

                IconButton(onClick = {
                    if (!commonUiState.isFileDownloading) {
                        viewModel.downloadPDf()
                    }

                }, modifier = Modifier.align(Alignment.CenterEnd)) {
                    // The icon is picked in order: downloaded wins over downloading. For example,
                    // with `isDownloaded` true and `isFileDownloading` true, `DownloadDone` shows;
                    // with both false, `Download` shows.
                    Icon(
                        imageVector =
                            if(viewModel.isDownloaded.value) Icons.Rounded.DownloadDone
                            else if(commonUiState.isFileDownloading) Icons.Rounded.Downloading
                            else Icons.Rounded.Download,
                        contentDescription = "Download PDF"
                    )
                }
            }
        }

    }, content = {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            pdfData?.let {
                // Keying on the PDF data discards the renderer's composition and rebuilds it
                // whenever `pdfData` changes, so no remembered state carries over between
                // documents.
                key(it) {
                    NativePDFRenderer({}, it, viewModel.pdfUrl)
                }
                // Declared after the renderer in the same `Box`, so it draws on top of the page.
                // It shows the full name and phone number on a translucent black backing.
                MovingWatermark(
                    watermarkConfig = WatermarkConfig(
                        content = {
                            Column(
                                modifier = Modifier.background(
                                    Color.Black.copy(
                                        alpha = 0.3f
                                    )
                                )
                            ) {
                                // A null name or phone number renders as an empty text.
                                STextView(
                                    text = fullName.value.orEmpty(),
                                    modifier = Modifier.alpha(0.6f),
                                    textStyle = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.surfaceContainerHighest
                                )
                                STextView(
                                    text = phoneNumber.value.orEmpty(),
                                    modifier = Modifier.alpha(0.6f),
                                    textStyle = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.surfaceContainerHighest
                                )
                            }

                        },
                        moveDurationMillis = 10000,
                        delayDurationMillis = 1000
                    )
                )

            }
        }
    })


}

/**
 * Fixed sample data with four slices whose values add up to 100 (30 + 30 + 15 + 25), drawn as a
 * plain pie.
 */
fun getPieChartData2(): PieChartData = PieChartData(
    slices = listOf(
        PieChartData.Slice(label = "Android", value = 30f, color = Color.Green),
        PieChartData.Slice(label = "iOS", value = 30f, color = Color.Blue),
        PieChartData.Slice(label = "Windows", value = 15f, color = Color.Magenta),
        PieChartData.Slice(label = "Other", value = 25f, color = Color.Gray)
    ),
    plotType = PlotType.Pie
)

@Composable
fun getLegendsConfigFromPieChartData(pieChartData: PieChartData, gridSize: Int): LegendsConfig {
    val legendsList: MutableList<LegendLabel> = mutableListOf()
    pieChartData.slices.forEach {
        legendsList.add(LegendLabel(color = it.color, labelText = it.label))
    }
    return LegendsConfig(
        legendsList = legendsList,
        gridColumnCount = gridSize,
        labelTextSize = MaterialTheme.typography.bodyMedium,
        arrangement = Arrangement.Start
    )
}


@Composable
fun PieChartWithSliceLabels() {

    // Five donut slices whose values add up to 100 (30 + 20 + 20 + 17 + 13), each with its own
    // fixed color.
    val pieChartData = PieChartData(
        slices = listOf(
            PieChartData.Slice(label = "", value = 30f, color = Color(0xFFAEDB00)),
            PieChartData.Slice(label = "", value = 20f, color = Color(0xFFFDD835)),
            PieChartData.Slice(label = "", value = 20f, color = Color(0xFF42A5F5)),
            PieChartData.Slice(label = "", value = 17f, color = Color(0xFFEF5350)),
            PieChartData.Slice(label = "", value = 13f, color = Color(0xFFBDBDBD))
        ),
        plotType = PlotType.Donut
    )
    val pieChartConfig = PieChartConfigWithGaps(
        chartPadding = 120,
        sliceLabelTextColor = Color.Black,
        sliceGapDegrees = 4f,
    )
    // The outer column and the chart are both fixed at 400 by 400 dp, so the chart fills the
    // column exactly.
    Column(modifier = Modifier.height(400.dp).width(400.dp)) {
        PieChartWithGaps(
            modifier = Modifier.width(400.dp).height(400.dp), pieChartData = pieChartData,
            pieChartConfig = pieChartConfig,
        ) { }
    }
}


/**
 * Uses the fully qualified `models.PieChartData` because the imported `PieChartData` is the
 * `charts` type of the same name. This set has three slices with values 15, 30 and 10.
 */
fun getDonutChartData(): norderio.cmpcharts.ui.piechart.models.PieChartData =
    norderio.cmpcharts.ui.piechart.models.PieChartData(
        slices = listOf(
            norderio.cmpcharts.ui.piechart.models.PieChartData.Slice(label = "HP", value = 15f, color = Color.Gray),
            norderio.cmpcharts.ui.piechart.models.PieChartData.Slice(label = "Dell", value = 30f, color = Color.Yellow),
            norderio.cmpcharts.ui.piechart.models.PieChartData.Slice(label = "Lenovo", value = 10f, color = Color.Magenta)
        ), plotType = norderio.cmpcharts.common.model.PlotType.Donut
    )

/**
 * Does the same mapping as `getLegendsConfigFromPieChartData`, but for the `models` chart data
 * type. Slice order and colors carry straight into the legend.
 */
@Composable
fun getLegendsConfigFromPieChartDataForDonutChart(
    pieChartData: norderio.cmpcharts.ui.piechart.models.PieChartData, gridSize: Int
): LegendsConfig {
    val legendsList: MutableList<LegendLabel> = mutableListOf()
    pieChartData.slices.forEach {
        legendsList.add(LegendLabel(color = it.color, labelText = it.label))
    }
    return LegendsConfig(
        legendsList = legendsList,
        gridColumnCount = gridSize,
        labelTextSize = MaterialTheme.typography.bodyMedium,
        arrangement = Arrangement.Start
    )
}

@Composable
fun SimpleDonutChart() {
    val pieChartData = getDonutChartData()

    // Slice labels are shown in bold white at 42 sp on a rounded background, with animation turned
    // on.
    val pieChartConfig = PieChartConfig(
        showSliceLabels = true,
        sliceLabelTextColor = Color.White,
        sliceLabelTextSize = 42.sp,
        sliceLabelTypeface = FontWeight.Bold,
        chartPadding = 120f,
        inActiveSliceAlpha = 0.9f,
        isAnimationEnable = true,

        showSliceLabelBackground = true,
        sliceLabelCornerRadius = 25,
    )

    // The column is 500 dp tall and the chart takes 400 dp of it, so the legend sits in the space
    // above. With 3 grid columns and 3 slices, the legend fits on one row.
    Column(modifier = Modifier.fillMaxWidth().height(500.dp)) {
        Legends(
            legendsConfig = getLegendsConfigFromPieChartDataForDonutChart(
                pieChartData, 3
            )
        )
        DonutPieChart(
            modifier = Modifier
                .fillMaxWidth()
                .height(400.dp),
            pieChartData = pieChartData,
            pieChartConfig = pieChartConfig
        ) {}

    }


}


/**
 * Takes `State` holders rather than plain strings, so each `.value` is read inside this
 * composable. A null value renders as empty text.
 */
@Composable
private fun PersonDetails(
    fullName: State<String?>,
    emailName: State<String?>,
    studentId: State<String?>
) {
    // The backing here is 0.4 alpha black, a little darker than the watermark's 0.3.
    Column(modifier = Modifier.background(Color.Black.copy(alpha = 0.4f))) {
        STextView(
            text = fullName.value.orEmpty(), color = MaterialTheme.colorScheme.surfaceContainerHighest
        )
        STextView(
            text = emailName.value.orEmpty(), color = MaterialTheme.colorScheme.surfaceContainerHighest
        )
        STextView(
            text = studentId.value.orEmpty(), color = MaterialTheme.colorScheme.surfaceContainerHighest
        )
    }
}
