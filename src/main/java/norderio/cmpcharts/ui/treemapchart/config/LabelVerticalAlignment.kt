package norderio.cmpcharts.ui.treemapchart.config

/**
 * Determines the vertical alignment of labels within treemap nodes.
 * 
 * This enum controls where the label text is positioned vertically within each rectangular
 * node of the treemap chart.
 * 
 * Usage:
 * ```
 * TreeMapChartStyle(
 *     labelVerticalAlignment = LabelVerticalAlignment.TOP,
 *     // ... other style properties
 * )
 * ```
 * 
 * @see TreeMapChartStyle
 * @see LabelHorizontalAlignment
 */
enum class LabelVerticalAlignment {
    /**
     * Align label text to the center vertically within the node.
     * This is the default alignment and works well for most use cases.
     */
    CENTER,
    
    /**
     * Align label text to the top edge of the node.
     * Useful when you want labels to start from the top.
     */
    TOP,
    
    /**
     * Align label text to the bottom edge of the node.
     * Useful when you want labels to end at the bottom.
     */
    BOTTOM
}
