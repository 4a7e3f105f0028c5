/*
 * Topic names shared by the subscribe and unsubscribe calls, so both sides match exactly.
 */
package com.selvario.common.service

object TOPIC {
    const val allLoggedInStudents = "ALL_LOGGED_IN_STUDENTS"
    const val allLoggedOutStudents = "ALL_LOGGED_OUT_STUDENTS"
    const val allDevices = "ALL_DEVICES_LOGGED_IN_OR_LOGGED_OUT"
}
