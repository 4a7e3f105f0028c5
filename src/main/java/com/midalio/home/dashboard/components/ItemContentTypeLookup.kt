/*
 * Turns an item-based content-type function into an index-based one over items.
 */
package com.midalio.home.dashboard.components

class ItemContentTypeLookup(
    private val itemContentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = itemContentType(items[index])
}
