/*
 * Shows a package for sale as a clickable row with a 96dp rounded thumbnail and a column of
 * details. The column holds the name, a rich-text description, a date range, validity, a price
 * line and two buttons. The card and the Details button both call onDescriptionClicked. Buy Now
 * calls onBuyClicked. The price line shows the discounted price when present and strikes through
 * the original only when it is higher.
 */
package com.midalio.home.store.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.selvario.common.handler.formatting.formatDecimal
import com.selvario.components.button.SSmallButton
import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.constant.DateTimeUtils

/**
 * A package for sale: banner, name, dates, validity and price (struck original beside the discounted one), with
 * Details and Buy buttons. A tap on the card opens the details too.
 */
@Composable
fun CourseCardNew(
    modifier: Modifier = Modifier,
    packageName: String,
    description: String?,
    currency: String?,
    validity: Int?,
    duration: String?,
    startDate: String?,
    endDate: String?,
    packageDiscountPrice: Double?,
    packagePrice: Double?,
    imageUrl: String,
    onBuyClicked: () -> Unit,
    onDescriptionClicked: () -> Unit,
) {
    // The currency check ignores case, so "USD" and "usd" both give "$". Any other value,
    // including null, gives "Rs.".
    val unit = if (currency?.lowercase() == "usd") "$" else "Rs."
    // The caller's modifier gets the click, so a tap anywhere on the row opens the details.
    Row(modifier.sClickable(onClick = onDescriptionClicked), verticalAlignment = Alignment.CenterVertically) {
        SImageViewAsync(imageUrl, Modifier.size(96.dp).clip(RoundedCornerShape(8.dp)))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            STextView(packageName, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold))
            // The description is rendered as rich text and cut to two lines. When it is null,
            // nothing is drawn.
            description?.let { SRichText(it, maxLines = 2, style = MaterialTheme.typography.labelSmall) }
            // The range is shown only when both dates exist. Each date is reformatted by
            // DateTimeUtils.changeDate with the pattern "MMM dd, yyyy".
            if (startDate != null && endDate != null) {
                STextView(DateTimeUtils.changeDate(startDate, "MMM dd, yyyy") + " - " + DateTimeUtils.changeDate(endDate, "MMM dd, yyyy"),
                    style = MaterialTheme.typography.labelSmall)
            }
            // For example, a validity of 6 with duration "Months" reads "Validity: 6 Months". A
            // null duration leaves only the number.
            validity?.let { STextView("Validity: $it ${duration ?: ""}", style = MaterialTheme.typography.labelSmall) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The main price is the discounted price, or the full price when there is no
                // discount. It is passed to formatDecimal with 2 and prefixed by the currency
                // unit.
                STextView("$unit ${formatDecimal(packageDiscountPrice ?: packagePrice, 2) ?: ""}", color = Color(0xFFF69018),
                    style = MaterialTheme.typography.titleSmall)
                // The struck original appears only when both prices exist and the original is
                // strictly higher. So 2000 against 1500 shows both, while 1500 against 1500 shows
                // one price.
                if (packagePrice != null && packageDiscountPrice != null && packagePrice > packageDiscountPrice) {
                    Spacer(Modifier.width(6.dp))
                    STextView("$unit ${formatDecimal(packagePrice, 2)}", style = MaterialTheme.typography.labelSmall,
                        textDecoration = TextDecoration.LineThrough)
                }
            }
            Spacer(Modifier.height(6.dp))
            Row {
                // Both buttons are 36dp tall so that they line up in the row.
                SSecondaryButton(text = "Details", modifier = Modifier.height(36.dp), textStyle = MaterialTheme.typography.labelMedium,
                    onClick = onDescriptionClicked)
                Spacer(Modifier.width(8.dp))
                // Buy Now only calls onBuyClicked and passes no package data; the caller supplies
                // it.
                SSmallButton(text = "Buy Now", modifier = Modifier.height(36.dp), onClick = onBuyClicked)
            }
        }
    }
}
