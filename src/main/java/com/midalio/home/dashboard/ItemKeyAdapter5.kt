/*
 * Turns a position into its item's non-null key via key(items[position]).
 */
package com.midalio.home.dashboard

public class ItemKeyAdapter5(
    val key: (Any?) -> Any,
    val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(position: Int): Any = key(items[position])
}
