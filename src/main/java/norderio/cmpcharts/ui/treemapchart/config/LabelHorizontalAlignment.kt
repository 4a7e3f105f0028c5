package norderio.cmpcharts.ui.treemapchart.config

/**
 * Determines the horizontal alignment of labels within treemap nodes.
 * 
 * This enum controls where the label text is positioned horizontally within each rectangular
 * node of the treemap chart.
 * 
 * Usage:
 * ```
 * TreeMapChartStyle(
 *     labelHorizontalAlignment = LabelHorizontalAlignment.START,
 *     // ... other style properties
 * )
 * ```
 * 
 * @see TreeMapChartStyle
 * @see LabelVerticalAlignment
 */
enum class LabelHorizontalAlignment {
    /**
     * Align label text to the center horizontally within the node.
     * This is the default alignment and works well for most use cases.
     */
    CENTER,
    
    /**
     * Align label text to the start (left) edge of the node.
     * Useful when you want labels to start from the left side.
     */
    START,
    
    /**
     * Align label text to the end (right) edge of the node.
     * Useful when you want labels to end at the right side.
     */
    END
}
