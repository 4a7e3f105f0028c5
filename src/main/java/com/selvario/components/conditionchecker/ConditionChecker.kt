package com.selvario.components.conditionchecker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.components.conditionchecker.data.ConditionData
import com.selvario.components.conditionchecker.data.ConditionText
import com.selvario.components.icon.SIconView
import com.selvario.components.text.STextView
import com.selvario.components.utils.iconTintInvalid
import com.selvario.components.utils.iconTintValid
import com.selvario.components.utils.textTintInvalid
import com.selvario.components.utils.textTintValid
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.check_circle
import talmevik.composeapp.generated.resources.check_circle_solid
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * A composable function that renders a vertical list of condition checks.
 *
 * Each condition is displayed with an icon and a text label side-by-side.
 * The icon indicates whether the condition is met (valid) or not, using a solid
 * check-circle for valid states and a plain check-circle for invalid states.
 *
 * @param conditions A list of [ConditionData] items to display in the checker.
 */
@Composable
fun ConditionChecker(
    conditions: List<ConditionData> = listOf()
) {
    // The 8dp spacing goes only between rows, never before the first or after the last.
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // An empty list draws nothing inside the column, which then takes no space.
        conditions.forEachIndexed { index, item ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The icon overrides the row's top alignment and centres itself vertically, so
                // when the text wraps onto several lines the icon sits beside the middle of the
                // text block, not its first line.
                SIconView(
                    modifier = Modifier.align(Alignment.CenterVertically),
                    painter = if (item.isValid) painterResource(Res.drawable.check_circle_solid)
                    else painterResource(Res.drawable.check_circle),
                    size = 16,
                    tint = if (item.isValid) iconTintValid()
                    else iconTintInvalid()
                )
                // The text colour follows the same isValid flag as the icon's image and tint, so
                // all three switch together.
                STextView(
                    text = item.condition.text,
                    style = MaterialTheme.typography.labelSmall,
                    color = if (item.isValid) textTintValid()
                    else textTintInvalid()
                )
            }
        }
    }
}

@Preview
@Composable
fun ConditionCheckerPreview() {
    ConditionChecker(
        listOf(
            ConditionData(
                false,
                condition = ConditionText("Condition 1")
            ),
        )
    )
}
