/*
 * Enumerates home-item click actions, each tied to the string that from matches back to a
 * constant.
 */
package com.selvario.models.home

enum class ClickType(val value: String) {
    COURSE("COURSE"),
    LINK("LINK"),
    EXTERNAL_LINK("EXTERNAL_LINK"),
    VIDEO("VIDEO"),
    ZOOM_CLASS("ZOOM"),
    LIVE_TEST("LIVE_TEST"),
    HIRING("HIRING"),
    TAKE_INFORMATION("TAKE_INFORMATION"),
    NOTICE("NOTICE"),
    DIRECT_DOWNLOAD("DIRECT_DOWNLOAD"),
    TEST("TEST"),
    PDF("PDF"),
    BUNDLE("BUNDLE"),
    OFFER_CATEGORY("OFFER_CATEGORY"),
    CATEGORY("CATEGORY")
    ;

    companion object {
        fun from(value: String?): ClickType? {
            // Exact, case-sensitive match: null or unknown strings yield null, and "ZOOM" maps to
            // ZOOM_CLASS.
            return entries.firstOrNull { it.value == value }
        }
    }
}
