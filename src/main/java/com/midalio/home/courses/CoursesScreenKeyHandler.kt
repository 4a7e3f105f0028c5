package com.midalio.home.courses

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.selvario.home.ui.courses.CoursesViewModel

// R refreshes the course list, as on the dashboard; other keys pass on.
internal fun coursesScreenKeyHandler(viewModel: CoursesViewModel): (KeyEvent) -> Boolean = { event ->
    (event.type == KeyEventType.KeyDown && event.key == Key.R).also { if (it) viewModel.hitOnRefresh() }
}
