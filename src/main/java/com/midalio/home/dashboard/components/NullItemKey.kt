/*
 * Key function that returns null for every item, whatever its value.
 */
package com.midalio.home.dashboard.components

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
