/*
 * Renders one bought package as a clickable bordered row, with a 64 dp banner beside a column of
 * name, course and optional validity. Every field is read through null-safe chains on
 * item.packageId. A missing value becomes an empty string, both on screen and in the four strings
 * handed to goTopicScreen on a tap.
 */
package com.midalio.home.study

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import com.selvario.models.home.StudyListResponse

/**
 * A bought package: banner, name, course and validity. A tap opens its chapters (Topic).
 */
@Composable
fun StudyItemContent(
    item: StudyListResponse,
    goTopicScreen: (packageId: String, courseId: String, packageName: String, packageImage: String) -> Unit,
) {
    // pkg may be null. Then every label is blank, and a tap still calls goTopicScreen with four
    // empty strings.
    val pkg = item.packageId
    // The clip and border come before sClickable and padding, so the tap area is the whole rounded
    // row, padding included.
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(12.dp))
            .sClickable { goTopicScreen(pkg?.id ?: "", pkg?.courseId?.id ?: "", pkg?.packageName ?: "", pkg?.bannerImage ?: "") }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SImageViewAsync(pkg?.bannerImage ?: "", Modifier.size(64.dp).clip(RoundedCornerShape(8.dp)))
        Spacer(Modifier.width(12.dp))
        Column {
            STextView(pkg?.packageName ?: "", style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold))
            // A missing course name still shows the "Course: " label with nothing after it.
            STextView("Course: ${pkg?.courseId?.courseName ?: ""}", style = MaterialTheme.typography.labelMedium)
            // This line is composed only when validity.valid is non-null. A valid of 6 with period
            // "months" reads "Validity: 6 months", and a null period leaves the number followed by
            // a trailing space.
            pkg?.validity?.valid?.let { STextView("Validity: $it ${pkg.validity.period ?: ""}", style = MaterialTheme.typography.labelSmall) }
        }
    }
}
