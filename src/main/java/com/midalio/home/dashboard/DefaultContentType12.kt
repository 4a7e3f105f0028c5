/*
 * A content-type function that returns null for every item.
 */
package com.midalio.home.dashboard

public val defaultContentType12: (Any?) -> Any? =     { null }
