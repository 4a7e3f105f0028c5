/*
 * Builds the dashboard's case-law section from the view model's suggestedCaseLawResponse state.
 * One composable draws a heading row with a "View more" link, and the other draws a horizontal
 * list of suggestion cards. Both read the same state value, so they recompose together when it
 * changes. Tapping "View more" calls goLawsScreen, and tapping a card calls goPDFScreen with that
 * card's first file and its title.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import com.selvario.home.dashboard.viewmodel.DashboardViewModel

object DashboardScreenKt {
    // Heading of the "Laws and Journals" section, shown only when there are suggested case laws.
    @Composable
    private fun LazyItemScope.lawsAndJournalsHeader(
        viewModel: DashboardViewModel,
        goLawsScreen: () -> Unit
    ) {
        // isNullOrEmpty covers both a null value and an empty list, so the header emits nothing in
        // either case.
        if (!viewModel.suggestedCaseLawResponse.value.isNullOrEmpty()) {
            Row(
                Modifier.fillMaxWidth().padding(top = 24.dp, bottom = 12.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                STextView(
                    text = "Laws and Journals",
                    modifier = Modifier.padding(start = 16.dp),
                    style = MaterialTheme.typography.labelLarge.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold),
                )
                STextView(
                    text = "View more",
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .sClickable(onClick = goLawsScreen),
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    }

    // Horizontal row with at most six suggested case laws.
    @Composable
    private fun LazyItemScope.lawsSuggestionsRow(
        viewModel: DashboardViewModel,
        goPDFScreen: (fileType: FilesItem?, sectionTitle: String?) -> Unit
    ) {
        LazyRow() {
            // orEmpty turns a null value into an empty list, leaving only the trailing spacer in
            // the row; take(6) keeps, for example, the first six of ten laws.
            val caseLaws = viewModel.suggestedCaseLawResponse.value.orEmpty().take(6)
            items(
                items = caseLaws
            ) {
                val itemsList = it.filesList.orEmpty()
                // An empty file list gives an empty suffix, so the headline is the title plus a
                // space; three files give "Title (3)".
                val count = if (itemsList.isEmpty()) "" else "(${itemsList.size})"
                // Branches are checked in order, so a single law at index 0 gets 16.dp, and three
                // laws get 16, 8 and 4 dp. indexOf returns the first equal element, so duplicate
                // entries share the first one's padding.
                val leftPadding = when (caseLaws.indexOf(it)) {
                    0 -> 16.dp
                    caseLaws.size - 1 -> 4.dp
                    else -> 8.dp
                }
                // getOrNull(0) passes null to goPDFScreen when the law has no files.
                SListItem(
                    leadingImageUrl = "${APIClient.baseURL}${it.imageLarge}",
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                        .padding(start = leftPadding, end = 8.dp)
                        .fillMaxWidth(.82f)
                        .sClickable(onClick = { goPDFScreen(itemsList.getOrNull(0), it.title) }),
                    imageShape = RoundedCornerShape(8.dp),
                    headline = "${it.title} $count",
                    body = htmlToString(it.description.orEmpty()),
                    enableLeadingImage = false,
                    subtitle = it.category.orEmpty(),
                )
            }
            // Adds 4 dp after the last card's 8 dp end padding.
            item {
                SSpacer(Modifier.width(4.dp))
            }
        }
    }
}
