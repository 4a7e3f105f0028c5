package com.midalio.home.dashboard

// maps an index to the key of the item at that index.
internal class LazyItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    /**
     * items[index] throws if index is outside the list's bounds.
     */
    override fun invoke(index: Int): Any? = key(items[index])

}
