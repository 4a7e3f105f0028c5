/*
 * Renders the home dashboard from the category list the view model publishes, as one lazy vertical
 * list. DashboardScreen collects that list into Compose state, so each new emission recomposes the
 * screen, and a null value is treated as an empty list. The first list entry is an optional header
 * with a title and a horizontal carousel. The entries after it show the same categories again in a
 * single column. Both places draw each category with CategoryItem, which turns a tap into a call
 * to the supplied navigation callback with that category's title.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvario.components.card.SCard
import com.selvario.components.image.SImageView
import com.selvario.components.text.STextView
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.models.home.CategoriesWithCourses

/**
 * goPackageListScreen receives the tapped category's title, not its id.
 */
@Composable
fun DashboardScreen(
    viewModel: DashboardViewModel,
    goPackageListScreen: (String) -> Unit,
) {

    /**
     * Get Home Data from Viewmodel
     */
    val courses = viewModel.homeDataFlow.collectAsState()

    /**
     * Dashboard Ui
     */
    LazyColumn {
        item {
            // A null emission becomes an empty list, which hides the whole header below.
            val categoryList = courses.value ?: emptyList()
            // The section is shown only once both categories and suggested videos are available
            if (categoryList.isNotEmpty() && !viewModel.suggestedVideos.value.isNullOrEmpty()) {
                Column(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.background)
                        .padding(top = 24.dp, bottom = 16.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        STextView(
                            text = "Explore Courses",
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                            color = MaterialTheme.colorScheme.onBackground,
                        )
                    }

                    Spacer(modifier = Modifier.height(14.dp))

                    // The carousel is nested inside a LazyColumn item and scrolls sideways on its
                    // own, independent of the outer list.
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 20.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // fillParentMaxWidth sizes each card against the carousel's viewport. In a
                        // 400dp-wide row each card is 180dp, so about two cards show at once with
                        // the next one peeking in.
                        items(categoryList) { category ->
                            CategoryItem(
                                item = category,
                                modifier = Modifier
                                    .fillParentMaxWidth(0.45f),
                                onClick = goPackageListScreen,
                            )
                        }
                        // This trailing spacer adds 8dp after the last card, on top of the 20dp
                        // end content padding.
                        item {
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                    }
                }
            }
        }

        // Lazy list keys must be unique. A category without an id falls back to a key built from
        // its title and hashCode, so a null id with title "Art" gives "category_Art_" followed by
        // the hash.
        items(
            items = courses.value ?: emptyList(),
            key = { content ->
                content.id ?: "category_${content.title}_${content.hashCode()}"
            },
        ) { content ->
            CategoryItem(
                item = content,
                modifier = Modifier
                    .fillMaxWidth(0.45f),
                onClick = goPackageListScreen,
            )
        }
    }
}

/**
 * Draws one category as a 120dp-tall card, with its background image and its title centred on top
 * in white.
 */
@Composable
private fun CategoryItem(
    item: CategoriesWithCourses,
    modifier: Modifier,
    onClick: (String) -> Unit,
){
    // Zero inline padding lets the image fill the card edge to edge inside the thin tertiary
    // border.
    SCard(
        modifier = modifier.height(120.dp),
        inlinePadding = PaddingValues(0.dp),
        borderStroke = BorderStroke(0.3.dp, MaterialTheme.colorScheme.tertiary),
        cornerRadius = 10.dp
    ){
        // The clickable Box fills the whole card, so a tap on either the image or the text invokes
        // onClick with the title.
        Box(modifier = Modifier.fillMaxSize().clickable {
            onClick(item.title)
        }){
            // The image is drawn first and the text second, so the title renders above the cropped
            // image.
            SImageView(
                url = item.backgroundImage ?: "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                progressIndicator = MaterialTheme.colorScheme.background
            )

            // Padding is applied after fillMaxSize, which insets the text 8dp from the card edges.
            STextView(
                text = item.title,
                modifier = Modifier.fillMaxSize().align(Alignment.Center).padding(8.dp),
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 16.sp),
                color = Color.White,
                alignment = Alignment.Center,
            )
        }
    }

}
