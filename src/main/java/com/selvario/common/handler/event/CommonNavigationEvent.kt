/*
 * A sealed, closed set of singleton navigation events, so a when over them needs no else branch.
 */
package com.selvario.common.handler.event

sealed class CommonNavigationEvent {
    data object NavigateUp : CommonNavigationEvent()
    data object NavigateUpDirect : CommonNavigationEvent()
    data object NavigateUpThird : CommonNavigationEvent()
}
