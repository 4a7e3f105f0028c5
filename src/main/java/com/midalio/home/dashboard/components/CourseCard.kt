/*
 * Shows a package card with a 16:9 banner, the package name, a price line and one full-width
 * action button. isPurchased chooses the button. A purchased package gets Continue, which calls
 * onContinueLearning. Any other package gets Buy, which passes seven strings to onBuyClicked.
 */
package com.midalio.home.dashboard.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvario.components.button.SButton
import com.selvario.components.card.SCard
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.STextView
import com.selvario.models.home.Course

/**
 * A package of a dashboard category: banner, name and price. A bought package continues where the
 * student is; one not bought offers Buy with (id, name, price, validity, period, description,
 * whether to come back here).
 */
@Composable
fun CourseCard(
    modifier: Modifier = Modifier,
    course: Course,
    onClick: () -> Unit,
    onBuyClicked: (String, String, String, String, String, String, String) -> Unit,
    onContinueLearningDollar: () -> Unit,
    onContinueLearning: () -> Unit,
) {
    // A tap anywhere on the card outside the button calls onClick.
    SCard(modifier = modifier, onClick = onClick) {
        SImageViewAsync(course.bannerImage, modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9))
        Column(modifier = Modifier.padding(12.dp)) {
            STextView(
                course.packageName.orEmpty(),
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // Uses the discounted price if present, otherwise the full price, otherwise 0.0. For
            // example, a discount of null and a price of 1500.75 gives 1500.75.
            val price = course.packageDiscountprice ?: course.packagePrice ?: 0.0
            // A positive price shows the currency, or "NPR" when the currency is null, plus the
            // whole-number part. So 1500.75 shows "NPR 1500". Zero or less shows "Free".
            STextView(
                if (price > 0.0) "${course.currency ?: "NPR"} ${price.toInt()}" else "Free",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.height(8.dp))
            if (course.isPurchased) {
                SButton(text = "Continue", modifier = Modifier.fillMaxWidth(), onClick = onContinueLearning)
            } else {
                // The arguments go in this order: id, name, truncated price, validity number,
                // period, short description and the literal "false". Null fields become empty
                // strings, so a validity of 6 "months" gives "6" and "months".
                SButton(text = "Buy", modifier = Modifier.fillMaxWidth(), onClick = {
                    onBuyClicked(
                        course.id.orEmpty(), course.packageName.orEmpty(), price.toInt().toString(),
                        course.validity?.valid?.toString().orEmpty(), course.validity?.period.orEmpty(),
                        course.shortDescription.orEmpty(), "false"
                    )
                })
            }
        }
    }
}
