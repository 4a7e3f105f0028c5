/*
 * Turns a position into its item's content type via contentType(items[position]).
 */
package com.midalio.home.dashboard

public class ItemContentTypeAdapter12(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(position: Int): Any? = contentType(items[position])
}
