package com.midalio.home.dashboard

// maps an index to the content type of the item at that index.
internal class LazyItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    /**
     * As with the key lookup, an out-of-range index throws here.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])

}
