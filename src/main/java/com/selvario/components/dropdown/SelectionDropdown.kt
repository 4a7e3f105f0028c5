/*
 * Two composable overloads draw a read-only field with a chevron that opens a menu of options and
 * report the chosen option's index to the caller. Each call keeps its own remembered expanded
 * flag, and the same flag drives both the menu and the chevron angle. Focusing the field sets the
 * flag true; picking an item or dismissing the menu sets it false. The caller owns the selection,
 * so the field's text changes only when the caller passes a new selectedOption. One overload takes
 * plain strings and shows the selected text as given; the other takes SubCCC entries and looks up
 * the shown name by index.
 */
package com.selvario.components.dropdown

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.selvario.components.edittext.SEditText
import com.selvario.components.image.SImageView
import com.selvario.components.text.STextView
import com.selvario.components.utils.iconTintOnBackground
import com.selvario.models.SubCCC
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.chevron_down
import org.jetbrains.compose.resources.painterResource

/**
 * selectedOption is shown as given and is not matched against selectionOptions. When it is null
 * the field is empty, so defaultOption shows as the hint. onOptionSelected gets a position in
 * selectionOptions, so picking the third entry passes 2.
 */
@Composable
fun SSelectionDropdown(
    selectedOption: String? = null,
    defaultOption: String? = "",
    selectionOptions: List<String>? = null,
    onOptionSelected: (Int) -> Unit = {},
) {
    // This flag is remembered across recompositions but belongs to this call site only, and it
    // starts false, so the menu begins closed.
    var expanded by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // The menu is a sibling of the Column inside this Box, so it is anchored to the Box that wraps
    // the field rather than to the field itself.
    Box(
        modifier = Modifier.widthIn(max = 450.dp).fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.widthIn(max = 450.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The field is read-only and ignores typed input. A click gives it focus, which clears
            // focus again and opens the menu, so the field does not hold focus while the menu is
            // shown.
            SEditText(
                value = selectedOption ?: "",
                hint = defaultOption,
                onValueChange = {},
                isReadOnly = true,
                trailingIcon = {
                    val angle by animateFloatAsState(
                        targetValue = if (expanded) 180f else 0f,
                        animationSpec = tween(300),
                    )

                    Box(modifier = Modifier.rotate(angle)) {
                        // The chevron turns from 0 to 180 degrees over 300 ms whenever expanded
                        // flips, so it points the other way while the menu is open.
                        SImageView(
                            painter = painterResource(Res.drawable.chevron_down),
                            tint = iconTintOnBackground(),
                        )
                    }
                },
                onFocusChange = {
                    focusManager.clearFocus()
                    expanded = true
                },
            )

            Spacer(modifier = Modifier.height(6.dp))
        }

        // A null or empty selectionOptions opens a menu with no items. Dismissing by tapping
        // outside closes the menu without calling onOptionSelected.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            content = {
                selectionOptions?.let { selectionOptions ->
                    selectionOptions.forEachIndexed { index, stream ->
                        DropdownMenuItem(
                            text = { STextView(text = stream) },
                            onClick = {
                                onOptionSelected(index)
                                expanded = false
                            }
                        )
                    }
                }
            }
        )
    }
}

/**
 * Here selectedOption is an index into selectionOptions. getOrNull turns an index out of range (5
 * with three entries), a null list or a null subCourseName into an empty field, which shows the
 * "Select Subject" hint. The default of 0 shows the first entry's name when the list is not empty.
 */
@Composable
fun SSelectionDropdown(
    selectedOption: Int = 0,
    selectionOptions: List<SubCCC>? = null,
    onOptionSelected: (Int) -> Unit = {},
) {
    var expanded by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // Unlike the string overload, this one has no 450 dp width cap and adds 16 dp of horizontal
    // padding.
    Box(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The field is read-only; as in the other overload, gaining focus clears it again and
            // opens the menu.
            SEditText(
                modifier = Modifier.fillMaxWidth(),
                value = selectionOptions?.getOrNull(selectedOption)?.subCourseName ?: "",
                hint = "Select Subject",
                onValueChange = {},
                isReadOnly = true,
                trailingIcon = {
                    val angle by animateFloatAsState(
                        targetValue = if (expanded) 180f else 0f,
                        animationSpec = tween(300),
                    )

                    Box(modifier = Modifier.rotate(angle)) {
                        SImageView(
                            painter = painterResource(Res.drawable.chevron_down),
                            tint = iconTintOnBackground(),
                        )
                    }
                },
                onFocusChange = {
                    focusManager.clearFocus()
                    expanded = true
                },
            )

            Spacer(modifier = Modifier.height(6.dp))
        }

        // Items with a null subCourseName show empty text. The index passed back uses the same
        // numbering as selectedOption, so the caller can feed it straight back in.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            content = {
                selectionOptions?.let { selectionOptions ->
                    selectionOptions.forEachIndexed { index, stream ->
                        DropdownMenuItem(
                            text = { STextView(text = stream.subCourseName ?: "") },
                            onClick = {
                                onOptionSelected(index)
                                expanded = false
                            }
                        )
                    }
                }
            }
        )
    }
}
