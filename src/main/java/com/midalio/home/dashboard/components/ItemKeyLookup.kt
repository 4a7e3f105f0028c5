/*
 * Maps an index to the key itemKey gives for items[index].
 */
package com.midalio.home.dashboard.components

class ItemKeyLookup(
    private val itemKey: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = itemKey(items[index])
}
