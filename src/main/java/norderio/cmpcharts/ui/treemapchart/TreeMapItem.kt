package norderio.cmpcharts.ui.treemapchart

/** A node of a tree map: its label, size, and child nodes. */
data class TreeMapItem(val label: String, val value: Float, val children: List<TreeMapItem> = emptyList())
