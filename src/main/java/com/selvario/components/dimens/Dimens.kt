/*
 * Shared spacing constant: SDP_10 is 10 dp.
 */
package com.selvario.components.dimens

import androidx.compose.ui.unit.dp

val SDP_10 = 10.dp
