/*
 * Draws a legend as rows of entries, each a 12 dp coloured circle, a 6 dp gap and the label in the
 * configured style.
 */
package norderio.cmpcharts.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import norderio.cmpcharts.common.model.LegendsConfig

/** A colour dot and label per entry, gridColumnCount entries to a row. */
@Composable
fun Legends(legendsConfig: LegendsConfig) {
    Column(Modifier.padding(8.dp)) {
        // coerceAtLeast(1) keeps chunked from throwing on a zero or negative column count; five
        // entries in two columns give rows of 2, 2 and 1.
        legendsConfig.legendsList.chunked(legendsConfig.gridColumnCount.coerceAtLeast(1)).forEach { row ->
            Row(horizontalArrangement = legendsConfig.arrangement) {
                row.forEach { legend ->
                    Row(Modifier.padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Spacer(Modifier.size(12.dp).background(legend.color, CircleShape))
                        Spacer(Modifier.width(6.dp))
                        // labelTextSize is a whole TextStyle, not just a size.
                        Text(legend.labelText, style = legendsConfig.labelTextSize)
                    }
                }
            }
        }
    }
}
