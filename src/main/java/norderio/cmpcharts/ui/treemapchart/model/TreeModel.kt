/*
 * Wraps the root TreeMapItem, whose children hold the rest of the tree.
 */
package norderio.cmpcharts.ui.treemapchart.model

import norderio.cmpcharts.ui.treemapchart.TreeMapItem

data class TreeModel(val root: TreeMapItem)
