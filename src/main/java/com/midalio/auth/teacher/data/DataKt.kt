/*
 * Provides the fixed pair of Yes/No choices used as working-status options.
 */
package com.midalio.auth.teacher.data

val listOfWorkingStatus = listOf("Yes", "No")
