// Stand-in for pdfmp (com.dshatz.pdfmp): the pages of a PdfState one under another, each drawn quickly first
// and sharp while it is the page most in view.
package com.dshatz.pdfmp.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.dshatz.pdfmp.compose.state.PdfLayoutInfo
import com.dshatz.pdfmp.compose.state.PdfState

@Composable
fun PdfView(pdfState: PdfState, modifier: Modifier = Modifier) {
    val list = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val layout = remember(pdfState) { PdfLayoutInfo(list, pdfState.pageCount, scope) }
    DisposableEffect(layout) {
        pdfState.layout.value = layout
        onDispose { pdfState.layout.value = null }
    }
    val pageInView = layout.mostVisiblePage.value?.pageIdx
    LazyColumn(
        modifier = modifier.background(Color.LightGray),
        state = list,
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        items(pdfState.pageCount) { pageIdx ->
            val sharp = pageIdx == pageInView
            var image by remember { mutableStateOf<ImageBitmap?>(null) }
            LaunchedEffect(pageIdx, sharp) {
                if (image == null) image = pdfState.renderPage(pageIdx, false)
                if (sharp) pdfState.renderPage(pageIdx, true)?.let { image = it }
            }
            val page = image
            if (page == null) {
                Box(Modifier.fillMaxWidth().aspectRatio(1f / 1.414f).background(Color.White))
            } else {
                Image(
                    bitmap = page,
                    contentDescription = "Page ${pageIdx + 1}",
                    modifier = Modifier.fillMaxWidth().aspectRatio(page.width.toFloat() / page.height),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }
}
