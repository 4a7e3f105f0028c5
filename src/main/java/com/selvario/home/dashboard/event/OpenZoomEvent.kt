/*
 * A sealed event hierarchy with exactly one case, so `when` over it needs no `else`.
 */
package com.selvario.home.dashboard.event

sealed class OpenZoomEvent {
    /**
     * A singleton object, so the event carries no data and every use shares one instance.
     */
    object OpenZoom : OpenZoomEvent()
}
