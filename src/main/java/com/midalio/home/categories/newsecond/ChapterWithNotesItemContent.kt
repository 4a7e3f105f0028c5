/*
 * Renders one chapter row of a lazy list. It looks up the subject at the given position and shows
 * it as a numbered card whose notes are cut to two unless the shared map marks that position as
 * expanded. Expansion state lives in the caller's SnapshotStateMap. It is read here by position
 * and changed only through the toggle callback, so the row recomposes when the caller updates it.
 * Each note becomes a card whose tap forwards the note's id, url, name and paid and purchased
 * flags to goPDFScreen.
 */
package com.midalio.home.categories.newsecond

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.models.home.SuggestedSubject

import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale

import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.small_pdf

import org.jetbrains.compose.resources.painterResource

class ChapterWithNotesItemContent(
    private val items: List<SuggestedSubject>,
    private val expandedStates: SnapshotStateMap<Int, Boolean>,
    private val nepaliFormatLocale: NepaliDateLocale,

    private val goPDFScreen: (
        id: String,
        url: String,
        title: String,
        paid: Boolean,
        purchased: Boolean,
    ) -> Unit,
    private val toggle: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, position: Int) {
        // Position must be a valid index into items, or the lookup throws.
        val firstParent = items[position]
        val index = position

        // A position missing from the map counts as collapsed, so the map needs no entries up
        // front.
        val isExpanded = expandedStates[index] ?: false

        // The prefix is 1-based, so position 0 shows as chapter 1. Null notes give a badge of "0
        // Notes".
        ChapterWithContentCard(
            chapterPrefix = index + 1,
            chapterTitle = firstParent.subjectName,
            icon = painterResource(Res.drawable.small_pdf),
            badgeText = "${firstParent.notes?.size ?: 0} Notes",
            modifier = Modifier.padding(top = 24.dp)
        ) {
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0x111B243B))
            ) {
                // Collapsed cards show only the first two notes
                val notesToShow = if (isExpanded) {
                    firstParent.notes
                } else {
                    // take(2) on a shorter list returns all of it, and null notes draw no cards.
                    firstParent.notes?.take(2)
                }
                notesToShow?.forEach { note ->
                    ChaptersWithVideosScreen_NoteCard(note = note, index = index)
                }
                Spacer(modifier = Modifier.height(12.dp))
            }

            // The button appears only above two notes, because with two or fewer the collapsed
            // view already shows everything. For example, five notes show two collapsed, and the
            // button reveals the other three.
            firstParent.notes?.size?.let { size ->
                if (size > 2) {
                    // The click lambda is remembered on toggle and index, so it is rebuilt only
                    // when either changes.
                    SSecondaryButton(
                        text = if (isExpanded) "See less notes" else "See more notes",
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .height(38.dp)
                            .fillMaxWidth(),
                        textColor = MaterialTheme.colorScheme.primary,
                        onClick = remember(toggle, index) { { toggle(index) } }
                    )
                }
            }
        }
    }

    @Composable
    private fun ChaptersWithVideosScreen_NoteCard(
        note: com.selvario.models.content.NotesResponse,
        index: Int
    ) {
        // isFree depends on the chapter's position, not on the note: every note in the first
        // chapter gets true, and notes in all other chapters get false. notesName must be non-null
        // here, since a null name throws.
        NoteCardNew(
            title = note.notesName!!,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 16.dp),
            isFree = (index == 0),
            description = note.description,
            isPaid = note.isPaid,
            isNew = note.isShowNew,
            isDownloaded = note.isDownloaded,
            uploadedDate = note.uploadedAt?.takeIf { it.isNotEmpty() }
                ?.let {
                    // The date is parsed as ISO only when uploadedAt is non-empty. A null or empty
                    // value leaves uploadedDate null.
                    NepaliDateConverter.formatNepaliDate(
                        NepaliDateConverter.getNepaliDateTimeFromIsoFormat(note.uploadedAt)
                            .customCalendar, nepaliFormatLocale
                    )
                },
            purchased = note.isPurchased,
            onClick = remember(note, goPDFScreen) {
                {
                    // The lambda is remembered per note and callback. The id is passed as its
                    // string form, and a null url becomes an empty string.
                    goPDFScreen(
                        note.notesId.toString(),
                        note.notesUrl.orEmpty(),
                        note.notesName.orEmpty(),
                        note.isPaid,
                        note.isPurchased
                    )
                }
            }
        )
    }
}
