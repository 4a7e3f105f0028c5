package com.midalio.home.dashboard

// default per-item lambda of `items(list)`; yields null for every item.
internal object DefaultLazyKey : (Any?) -> Void? {
    /**
     * Returning null makes the lazy list fall back to index-based keys.
     */
    override fun invoke(item: Any?): Nothing? = null
}
