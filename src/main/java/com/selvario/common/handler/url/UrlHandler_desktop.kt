package com.selvario.common.handler.url

import com.selvario.constant.openUrlInNewTab

/**
 * Desktop actual of openPhone: hands a tel: link to the desktop's handler for calls.
 */
fun openPhone(phoneNumber: String) {
    openUrlInNewTab("tel:$phoneNumber")
}
