package com.midalio.home.dashboard

// default `contentType` lambda of `items(list)`; yields null for every item.
internal object DefaultLazyContentType : (Any?) -> Void? {
    /**
     * A null content type puts every item in one shared reuse group.
     */
    override fun invoke(item: Any?): Nothing? = null
}
