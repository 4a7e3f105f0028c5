/*
 * Declares the shared drawable resources as lazily built DrawableResource extension properties on
 * Res.drawable, and registers them in a map keyed by name. On first read, each property builds a
 * resource whose id is "drawable:" plus its name. That resource holds one ResourceItem with no
 * qualifiers, whose path joins the MD prefix, the drawable folder and the file name. The lazy
 * delegate yields one instance per property, so every later read returns the same object.
 * _collectCommonMainDrawable0Resources reads each property in turn, which forces all of them to be
 * built, and stores each under its bare name so it can be found by string as well as by property.
 * The property name, id suffix and map key match for every entry; the file name matches too,
 * except that it keeps its real extension and, in one case, a hyphen.
 */
package talmevik.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Common prefix for every file path below. It is joined by string template with "drawable/" and
 * the file name, so for arrow_left the path becomes
 * "composeResources/talmevik.composeapp.generated.resources/drawable/arrow_left.xml". The trailing
 * slash is required because the templates add no separator of their own. Moving the resource
 * folder means changing only this value.
 */
private const val MD: String = "composeResources/talmevik.composeapp.generated.resources/"

/**
 * The block runs only on the first read of this property. Kotlin's default lazy is synchronized,
 * so concurrent first reads still build a single DrawableResource, and every later read returns
 * that same object. An extension property has no backing field, so the delegate exists once at
 * file level, and the result does not depend on which receiver it is read through.
 */
internal val Res.drawable.arrow_left: DrawableResource by lazy {
      // The id is the "drawable:" type prefix followed by the name, and the set holds exactly one
      // ResourceItem. Its empty qualifier set means this one file serves every configuration, for
      // example any theme, language or density. Nothing in this block reads the file; it only
      // builds objects from strings.
      DrawableResource("drawable:arrow_left", setOf(
        ResourceItem(setOf(), "${MD}drawable/arrow_left.xml", -1, -1),
      ))
    }

/**
 * This is a separate resource from arrow_left and from right_arrow further down. The three have
 * distinct ids and files and nothing here links them, so a caller must name the one it wants.
 */
internal val Res.drawable.arrow_right: DrawableResource by lazy {
      DrawableResource("drawable:arrow_right", setOf(
        ResourceItem(setOf(), "${MD}drawable/arrow_right.xml", -1, -1),
      ))
    }

/**
 * Has its own id and file, independent of icon_notification below; reading one never builds the
 * other, since each lazy runs only for its own property.
 */
internal val Res.drawable.bell_icon: DrawableResource by lazy {
      DrawableResource("drawable:bell_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/bell_icon.xml", -1, -1),
      ))
    }

/**
 * Adding a drawable means adding one such property plus a matching map.put in the collector at the
 * end. A property left out of the collector can still be read directly, but it cannot be found by
 * name in the caller's map.
 */
internal val Res.drawable.brand_whatsapp: DrawableResource by lazy {
      DrawableResource("drawable:brand_whatsapp", setOf(
        ResourceItem(setOf(), "${MD}drawable/brand_whatsapp.xml", -1, -1),
      ))
    }

/**
 * If this file name changes without the file under the drawable folder being renamed, the path
 * points at nothing. That shows up only when the resource is loaded, not when this lazy block
 * runs.
 */
internal val Res.drawable.card_back: DrawableResource by lazy {
      DrawableResource("drawable:card_back", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_back.xml", -1, -1),
      ))
    }

internal val Res.drawable.chapter_name: DrawableResource by lazy {
      DrawableResource("drawable:chapter_name", setOf(
        ResourceItem(setOf(), "${MD}drawable/chapter_name.xml", -1, -1),
      ))
    }

/**
 * This name shares the _thumbnail_material suffix with chapter_test_thumbnail_material and
 * video_thumbnail_material. Each is still an independent resource with its own file, and the
 * suffix is not parsed anywhere in this file.
 */
internal val Res.drawable.chapter_notes_thumbnail_material: DrawableResource by lazy {
      DrawableResource("drawable:chapter_notes_thumbnail_material", setOf(
        ResourceItem(setOf(), "${MD}drawable/chapter_notes_thumbnail_material.xml", -1, -1),
      ))
    }

internal val Res.drawable.chapter_test_thumbnail_material: DrawableResource by lazy {
      DrawableResource("drawable:chapter_test_thumbnail_material", setOf(
        ResourceItem(setOf(), "${MD}drawable/chapter_test_thumbnail_material.xml", -1, -1),
      ))
    }

/**
 * The outline and _solid forms below are two resources, not one resource with two variants. A
 * variant would be a second ResourceItem with qualifiers inside the same set; here each set holds
 * a single unqualified item.
 */
internal val Res.drawable.check_circle: DrawableResource by lazy {
      DrawableResource("drawable:check_circle", setOf(
        ResourceItem(setOf(), "${MD}drawable/check_circle.xml", -1, -1),
      ))
    }

internal val Res.drawable.check_circle_solid: DrawableResource by lazy {
      DrawableResource("drawable:check_circle_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/check_circle_solid.xml", -1, -1),
      ))
    }

/**
 * chevron_down and chevron_up have mirror names but separate lazies and files, so swapping an
 * arrow direction means reading the other property rather than changing anything here.
 */
internal val Res.drawable.chevron_down: DrawableResource by lazy {
      DrawableResource("drawable:chevron_down", setOf(
        ResourceItem(setOf(), "${MD}drawable/chevron_down.xml", -1, -1),
      ))
    }

internal val Res.drawable.chevron_up: DrawableResource by lazy {
      DrawableResource("drawable:chevron_up", setOf(
        ResourceItem(setOf(), "${MD}drawable/chevron_up.xml", -1, -1),
      ))
    }

internal val Res.drawable.close_circle_solid: DrawableResource by lazy {
      DrawableResource("drawable:close_circle_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/close_circle_solid.xml", -1, -1),
      ))
    }

/**
 * Here the property name and the file name differ by more than the extension. The file is
 * compose-multiplatform.xml with a hyphen, which a Kotlin identifier cannot hold. So the property,
 * the id and the map key use an underscore, while the path keeps the hyphen. Renaming the file
 * means updating only this path string.
 */
internal val Res.drawable.compose_multiplatform: DrawableResource by lazy {
      DrawableResource("drawable:compose_multiplatform", setOf(
        ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
      ))
    }

internal val Res.drawable.course_background: DrawableResource by lazy {
      DrawableResource("drawable:course_background", setOf(
        ResourceItem(setOf(), "${MD}drawable/course_background.xml", -1, -1),
      ))
    }

internal val Res.drawable.delete_bin: DrawableResource by lazy {
      DrawableResource("drawable:delete_bin", setOf(
        ResourceItem(setOf(), "${MD}drawable/delete_bin.xml", -1, -1),
      ))
    }

/**
 * desktop_login and desktop_login_qr_only are two entries with two files rather than one resource
 * with a qualified variant, so the choice between them is made at the call site by name.
 */
internal val Res.drawable.desktop_login: DrawableResource by lazy {
      DrawableResource("drawable:desktop_login", setOf(
        ResourceItem(setOf(), "${MD}drawable/desktop_login.xml", -1, -1),
      ))
    }

internal val Res.drawable.desktop_login_qr_only: DrawableResource by lazy {
      DrawableResource("drawable:desktop_login_qr_only", setOf(
        ResourceItem(setOf(), "${MD}drawable/desktop_login_qr_only.xml", -1, -1),
      ))
    }

internal val Res.drawable.dollar_circle: DrawableResource by lazy {
      DrawableResource("drawable:dollar_circle", setOf(
        ResourceItem(setOf(), "${MD}drawable/dollar_circle.xml", -1, -1),
      ))
    }

internal val Res.drawable.double_arrow: DrawableResource by lazy {
      DrawableResource("drawable:double_arrow", setOf(
        ResourceItem(setOf(), "${MD}drawable/double_arrow.xml", -1, -1),
      ))
    }

internal val Res.drawable.edit_pencil: DrawableResource by lazy {
      DrawableResource("drawable:edit_pencil", setOf(
        ResourceItem(setOf(), "${MD}drawable/edit_pencil.xml", -1, -1),
      ))
    }

/**
 * One of only two entries that do not point at an XML file; this one is a .png, and only_icon
 * further down is a .jpg. The path keeps the real extension, so converting the image to another
 * format means changing this string along with the file.
 */
internal val Res.drawable.esewa_logo: DrawableResource by lazy {
      DrawableResource("drawable:esewa_logo", setOf(
        ResourceItem(setOf(), "${MD}drawable/esewa_logo.png", -1, -1),
      ))
    }

/**
 * eye and eye_off are declared as two unrelated resources; any toggling between them happens in
 * the caller, which reads one property or the other.
 */
internal val Res.drawable.eye: DrawableResource by lazy {
      DrawableResource("drawable:eye", setOf(
        ResourceItem(setOf(), "${MD}drawable/eye.xml", -1, -1),
      ))
    }

internal val Res.drawable.eye_off: DrawableResource by lazy {
      DrawableResource("drawable:eye_off", setOf(
        ResourceItem(setOf(), "${MD}drawable/eye_off.xml", -1, -1),
      ))
    }

internal val Res.drawable.ic_sharp_bar_chart: DrawableResource by lazy {
      DrawableResource("drawable:ic_sharp_bar_chart", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_sharp_bar_chart.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_book: DrawableResource by lazy {
      DrawableResource("drawable:icon_book", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_book.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_bookmark: DrawableResource by lazy {
      DrawableResource("drawable:icon_bookmark", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_bookmark.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_books_solid: DrawableResource by lazy {
      DrawableResource("drawable:icon_books_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_books_solid.xml", -1, -1),
      ))
    }

/**
 * The name is spelled the same way in four places: the property, the id, the file name and the map
 * key in the collector. Changing it in only one place breaks either the path or the lookup by
 * name.
 */
internal val Res.drawable.icon_calender: DrawableResource by lazy {
      DrawableResource("drawable:icon_calender", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_calender.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_case_law: DrawableResource by lazy {
      DrawableResource("drawable:icon_case_law", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_case_law.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_case_laws_solid: DrawableResource by lazy {
      DrawableResource("drawable:icon_case_laws_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_case_laws_solid.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_chapter_test_new: DrawableResource by lazy {
      DrawableResource("drawable:icon_chapter_test_new", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_chapter_test_new.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_chapters_small: DrawableResource by lazy {
      DrawableResource("drawable:icon_chapters_small", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_chapters_small.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_contact_us: DrawableResource by lazy {
      DrawableResource("drawable:icon_contact_us", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_contact_us.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_courses_solid: DrawableResource by lazy {
      DrawableResource("drawable:icon_courses_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_courses_solid.xml", -1, -1),
      ))
    }

/**
 * icon_home, icon_home_new and icon_home_solid coexist, each with its own lazy and file. Which one
 * appears on screen is decided entirely outside this file.
 */
internal val Res.drawable.icon_home: DrawableResource by lazy {
      DrawableResource("drawable:icon_home", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_home.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_home_new: DrawableResource by lazy {
      DrawableResource("drawable:icon_home_new", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_home_new.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_home_solid: DrawableResource by lazy {
      DrawableResource("drawable:icon_home_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_home_solid.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_new_pdf: DrawableResource by lazy {
      DrawableResource("drawable:icon_new_pdf", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_new_pdf.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_notification: DrawableResource by lazy {
      DrawableResource("drawable:icon_notification", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_notification.xml", -1, -1),
      ))
    }

/**
 * Reading this property builds only this resource; the PDF-themed entries around it, such as
 * icon_new_pdf, pdf_solid and small_pdf, stay unbuilt until read or until the collector runs.
 */
internal val Res.drawable.icon_pdf_new_dual_color: DrawableResource by lazy {
      DrawableResource("drawable:icon_pdf_new_dual_color", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_pdf_new_dual_color.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_primary_test: DrawableResource by lazy {
      DrawableResource("drawable:icon_primary_test", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_primary_test.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_privacy_policy: DrawableResource by lazy {
      DrawableResource("drawable:icon_privacy_policy", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_privacy_policy.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_profile: DrawableResource by lazy {
      DrawableResource("drawable:icon_profile", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_profile.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_profile_filled: DrawableResource by lazy {
      DrawableResource("drawable:icon_profile_filled", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_profile_filled.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_star: DrawableResource by lazy {
      DrawableResource("drawable:icon_star", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_star.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_store: DrawableResource by lazy {
      DrawableResource("drawable:icon_store", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_store.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_study: DrawableResource by lazy {
      DrawableResource("drawable:icon_study", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_study.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_study_solid: DrawableResource by lazy {
      DrawableResource("drawable:icon_study_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_study_solid.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_terms_and_conditions: DrawableResource by lazy {
      DrawableResource("drawable:icon_terms_and_conditions", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_terms_and_conditions.xml", -1, -1),
      ))
    }

/**
 * icon_test, icon_test_hammer and icon_test_solid are independent resources. Only the collector
 * touches all three together, and it does so merely by reading each one.
 */
internal val Res.drawable.icon_test: DrawableResource by lazy {
      DrawableResource("drawable:icon_test", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_test.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_test_hammer: DrawableResource by lazy {
      DrawableResource("drawable:icon_test_hammer", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_test_hammer.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_test_solid: DrawableResource by lazy {
      DrawableResource("drawable:icon_test_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_test_solid.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_verified_gold: DrawableResource by lazy {
      DrawableResource("drawable:icon_verified_gold", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_verified_gold.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_video: DrawableResource by lazy {
      DrawableResource("drawable:icon_video", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_video.xml", -1, -1),
      ))
    }

/**
 * The video entries here and below share a prefix but no state. Each holds its own
 * DrawableResource, created on its own first read.
 */
internal val Res.drawable.icon_video_currently_playing: DrawableResource by lazy {
      DrawableResource("drawable:icon_video_currently_playing", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_video_currently_playing.xml", -1, -1),
      ))
    }

internal val Res.drawable.icon_video_play_button: DrawableResource by lazy {
      DrawableResource("drawable:icon_video_play_button", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_video_play_button.xml", -1, -1),
      ))
    }

internal val Res.drawable.iconoir_badge_check: DrawableResource by lazy {
      DrawableResource("drawable:iconoir_badge_check", setOf(
        ResourceItem(setOf(), "${MD}drawable/iconoir_badge_check.xml", -1, -1),
      ))
    }

internal val Res.drawable.info_circle_solid: DrawableResource by lazy {
      DrawableResource("drawable:info_circle_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/info_circle_solid.xml", -1, -1),
      ))
    }

internal val Res.drawable.leader_board: DrawableResource by lazy {
      DrawableResource("drawable:leader_board", setOf(
        ResourceItem(setOf(), "${MD}drawable/leader_board.xml", -1, -1),
      ))
    }

/**
 * The open and closed lock forms are separate ids, so showing a locked or unlocked state means
 * picking between two properties in the caller.
 */
internal val Res.drawable.lock_round_open_solid: DrawableResource by lazy {
      DrawableResource("drawable:lock_round_open_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/lock_round_open_solid.xml", -1, -1),
      ))
    }

internal val Res.drawable.lock_round_solid: DrawableResource by lazy {
      DrawableResource("drawable:lock_round_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/lock_round_solid.xml", -1, -1),
      ))
    }

internal val Res.drawable.material_symbols_play_lesson_outline: DrawableResource by lazy {
      DrawableResource("drawable:material_symbols_play_lesson_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/material_symbols_play_lesson_outline.xml", -1, -1),
      ))
    }

internal val Res.drawable.mdi_discount: DrawableResource by lazy {
      DrawableResource("drawable:mdi_discount", setOf(
        ResourceItem(setOf(), "${MD}drawable/mdi_discount.xml", -1, -1),
      ))
    }

internal val Res.drawable.mingcute_time_line: DrawableResource by lazy {
      DrawableResource("drawable:mingcute_time_line", setOf(
        ResourceItem(setOf(), "${MD}drawable/mingcute_time_line.xml", -1, -1),
      ))
    }

internal val Res.drawable.more_questions: DrawableResource by lazy {
      DrawableResource("drawable:more_questions", setOf(
        ResourceItem(setOf(), "${MD}drawable/more_questions.xml", -1, -1),
      ))
    }

internal val Res.drawable.nepal_flag: DrawableResource by lazy {
      DrawableResource("drawable:nepal_flag", setOf(
        ResourceItem(setOf(), "${MD}drawable/nepal_flag.xml", -1, -1),
      ))
    }

/**
 * The second non-XML entry: its file is a .jpg. As with the .png entry, the path string must
 * change if the file's format or name changes.
 */
internal val Res.drawable.only_icon: DrawableResource by lazy {
      DrawableResource("drawable:only_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/only_icon.jpg", -1, -1),
      ))
    }

internal val Res.drawable.pdf_solid: DrawableResource by lazy {
      DrawableResource("drawable:pdf_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/pdf_solid.xml", -1, -1),
      ))
    }

internal val Res.drawable.play_circle_solid: DrawableResource by lazy {
      DrawableResource("drawable:play_circle_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/play_circle_solid.xml", -1, -1),
      ))
    }

internal val Res.drawable.presentation_logo_vertical: DrawableResource by lazy {
      DrawableResource("drawable:presentation_logo_vertical", setOf(
        ResourceItem(setOf(), "${MD}drawable/presentation_logo_vertical.xml", -1, -1),
      ))
    }

internal val Res.drawable.quotes_open_solid: DrawableResource by lazy {
      DrawableResource("drawable:quotes_open_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/quotes_open_solid.xml", -1, -1),
      ))
    }

internal val Res.drawable.radix_icons_dot_filled: DrawableResource by lazy {
      DrawableResource("drawable:radix_icons_dot_filled", setOf(
        ResourceItem(setOf(), "${MD}drawable/radix_icons_dot_filled.xml", -1, -1),
      ))
    }

internal val Res.drawable.recording_block: DrawableResource by lazy {
      DrawableResource("drawable:recording_block", setOf(
        ResourceItem(setOf(), "${MD}drawable/recording_block.xml", -1, -1),
      ))
    }

/**
 * right_arrow and arrow_right both exist with distinct ids and files. Swapping one for the other
 * changes which file is loaded, not just the name used.
 */
internal val Res.drawable.right_arrow: DrawableResource by lazy {
      DrawableResource("drawable:right_arrow", setOf(
        ResourceItem(setOf(), "${MD}drawable/right_arrow.xml", -1, -1),
      ))
    }

internal val Res.drawable.small_pdf: DrawableResource by lazy {
      DrawableResource("drawable:small_pdf", setOf(
        ResourceItem(setOf(), "${MD}drawable/small_pdf.xml", -1, -1),
      ))
    }

internal val Res.drawable.small_test: DrawableResource by lazy {
      DrawableResource("drawable:small_test", setOf(
        ResourceItem(setOf(), "${MD}drawable/small_test.xml", -1, -1),
      ))
    }

internal val Res.drawable.small_video: DrawableResource by lazy {
      DrawableResource("drawable:small_video", setOf(
        ResourceItem(setOf(), "${MD}drawable/small_video.xml", -1, -1),
      ))
    }

internal val Res.drawable.solar_global_linear: DrawableResource by lazy {
      DrawableResource("drawable:solar_global_linear", setOf(
        ResourceItem(setOf(), "${MD}drawable/solar_global_linear.xml", -1, -1),
      ))
    }

internal val Res.drawable.solid_discount: DrawableResource by lazy {
      DrawableResource("drawable:solid_discount", setOf(
        ResourceItem(setOf(), "${MD}drawable/solid_discount.xml", -1, -1),
      ))
    }

/**
 * test_file_only_dark and test_file_only_light are separate resources, not theme variants. Each
 * ResourceItem has an empty qualifier set, so the library will not switch between them by theme
 * and the caller must pick one explicitly. Turning them into one resource would mean a single id
 * with two items carrying dark and light theme qualifiers.
 */
internal val Res.drawable.test_file_only_dark: DrawableResource by lazy {
      DrawableResource("drawable:test_file_only_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/test_file_only_dark.xml", -1, -1),
      ))
    }

internal val Res.drawable.test_file_only_light: DrawableResource by lazy {
      DrawableResource("drawable:test_file_only_light", setOf(
        ResourceItem(setOf(), "${MD}drawable/test_file_only_light.xml", -1, -1),
      ))
    }

/**
 * Follows the same dark and light split as the test_file pair above, so the same rule holds: the
 * caller chooses by name, not by theme.
 */
internal val Res.drawable.test_hammer_only_dark: DrawableResource by lazy {
      DrawableResource("drawable:test_hammer_only_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/test_hammer_only_dark.xml", -1, -1),
      ))
    }

internal val Res.drawable.test_hammer_only_light: DrawableResource by lazy {
      DrawableResource("drawable:test_hammer_only_light", setOf(
        ResourceItem(setOf(), "${MD}drawable/test_hammer_only_light.xml", -1, -1),
      ))
    }

internal val Res.drawable.timer_new: DrawableResource by lazy {
      DrawableResource("drawable:timer_new", setOf(
        ResourceItem(setOf(), "${MD}drawable/timer_new.xml", -1, -1),
      ))
    }

internal val Res.drawable.validity_icon: DrawableResource by lazy {
      DrawableResource("drawable:validity_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/validity_icon.xml", -1, -1),
      ))
    }

internal val Res.drawable.video_clock_solid: DrawableResource by lazy {
      DrawableResource("drawable:video_clock_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/video_clock_solid.xml", -1, -1),
      ))
    }

internal val Res.drawable.video_completed_icon: DrawableResource by lazy {
      DrawableResource("drawable:video_completed_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/video_completed_icon.xml", -1, -1),
      ))
    }

internal val Res.drawable.video_eye_solid: DrawableResource by lazy {
      DrawableResource("drawable:video_eye_solid", setOf(
        ResourceItem(setOf(), "${MD}drawable/video_eye_solid.xml", -1, -1),
      ))
    }

/**
 * This is the last declared property. Declaration order has no effect, because each lazy is
 * independent and the collector names every property explicitly.
 */
internal val Res.drawable.video_thumbnail_material: DrawableResource by lazy {
      DrawableResource("drawable:video_thumbnail_material", setOf(
        ResourceItem(setOf(), "${MD}drawable/video_thumbnail_material.xml", -1, -1),
      ))
    }

// Registers every drawable of this file under its resource name.
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Each call first reads the property, which runs its lazy block if it has not run yet, so by the
  // end of this function every drawable here has been built once. The key is the bare name without
  // the id's "drawable:" prefix; for example, "arrow_left" maps to the resource whose id is
  // "drawable:arrow_left".
  map.put("arrow_left", Res.drawable.arrow_left)
  // put replaces any value already stored under the same key in the caller's map. All 90 keys in
  // this function are distinct, so one call overwrites none of its own entries. It does overwrite
  // any entry the caller had stored earlier under one of these names.
  map.put("arrow_right", Res.drawable.arrow_right)
  map.put("bell_icon", Res.drawable.bell_icon)
  map.put("brand_whatsapp", Res.drawable.brand_whatsapp)
  map.put("card_back", Res.drawable.card_back)
  map.put("chapter_name", Res.drawable.chapter_name)
  map.put("chapter_notes_thumbnail_material", Res.drawable.chapter_notes_thumbnail_material)
  map.put("chapter_test_thumbnail_material", Res.drawable.chapter_test_thumbnail_material)
  map.put("check_circle", Res.drawable.check_circle)
  map.put("check_circle_solid", Res.drawable.check_circle_solid)
  map.put("chevron_down", Res.drawable.chevron_down)
  map.put("chevron_up", Res.drawable.chevron_up)
  map.put("close_circle_solid", Res.drawable.close_circle_solid)
  // The key uses the underscore form, matching the property and the id. The hyphenated spelling
  // exists only in the file path, so a lookup with "compose-multiplatform" finds nothing.
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("course_background", Res.drawable.course_background)
  map.put("delete_bin", Res.drawable.delete_bin)
  map.put("desktop_login", Res.drawable.desktop_login)
  map.put("desktop_login_qr_only", Res.drawable.desktop_login_qr_only)
  map.put("dollar_circle", Res.drawable.dollar_circle)
  map.put("double_arrow", Res.drawable.double_arrow)
  map.put("edit_pencil", Res.drawable.edit_pencil)
  // The key carries no file extension, so this .png entry is looked up the same way as the XML
  // ones; the format matters only to the path inside the resource.
  map.put("esewa_logo", Res.drawable.esewa_logo)
  map.put("eye", Res.drawable.eye)
  map.put("eye_off", Res.drawable.eye_off)
  map.put("ic_sharp_bar_chart", Res.drawable.ic_sharp_bar_chart)
  map.put("icon_book", Res.drawable.icon_book)
  map.put("icon_bookmark", Res.drawable.icon_bookmark)
  map.put("icon_books_solid", Res.drawable.icon_books_solid)
  map.put("icon_calender", Res.drawable.icon_calender)
  map.put("icon_case_law", Res.drawable.icon_case_law)
  map.put("icon_case_laws_solid", Res.drawable.icon_case_laws_solid)
  map.put("icon_chapter_test_new", Res.drawable.icon_chapter_test_new)
  map.put("icon_chapters_small", Res.drawable.icon_chapters_small)
  map.put("icon_contact_us", Res.drawable.icon_contact_us)
  map.put("icon_courses_solid", Res.drawable.icon_courses_solid)
  // The three home entries get three keys; a lookup by name returns exactly the one asked for and
  // never falls back to a related name.
  map.put("icon_home", Res.drawable.icon_home)
  map.put("icon_home_new", Res.drawable.icon_home_new)
  map.put("icon_home_solid", Res.drawable.icon_home_solid)
  map.put("icon_new_pdf", Res.drawable.icon_new_pdf)
  map.put("icon_notification", Res.drawable.icon_notification)
  map.put("icon_pdf_new_dual_color", Res.drawable.icon_pdf_new_dual_color)
  map.put("icon_primary_test", Res.drawable.icon_primary_test)
  map.put("icon_privacy_policy", Res.drawable.icon_privacy_policy)
  map.put("icon_profile", Res.drawable.icon_profile)
  map.put("icon_profile_filled", Res.drawable.icon_profile_filled)
  map.put("icon_star", Res.drawable.icon_star)
  map.put("icon_store", Res.drawable.icon_store)
  map.put("icon_study", Res.drawable.icon_study)
  map.put("icon_study_solid", Res.drawable.icon_study_solid)
  map.put("icon_terms_and_conditions", Res.drawable.icon_terms_and_conditions)
  map.put("icon_test", Res.drawable.icon_test)
  map.put("icon_test_hammer", Res.drawable.icon_test_hammer)
  map.put("icon_test_solid", Res.drawable.icon_test_solid)
  map.put("icon_verified_gold", Res.drawable.icon_verified_gold)
  map.put("icon_video", Res.drawable.icon_video)
  map.put("icon_video_currently_playing", Res.drawable.icon_video_currently_playing)
  map.put("icon_video_play_button", Res.drawable.icon_video_play_button)
  map.put("iconoir_badge_check", Res.drawable.iconoir_badge_check)
  map.put("info_circle_solid", Res.drawable.info_circle_solid)
  map.put("leader_board", Res.drawable.leader_board)
  map.put("lock_round_open_solid", Res.drawable.lock_round_open_solid)
  map.put("lock_round_solid", Res.drawable.lock_round_solid)
  map.put("material_symbols_play_lesson_outline", Res.drawable.material_symbols_play_lesson_outline)
  map.put("mdi_discount", Res.drawable.mdi_discount)
  map.put("mingcute_time_line", Res.drawable.mingcute_time_line)
  map.put("more_questions", Res.drawable.more_questions)
  map.put("nepal_flag", Res.drawable.nepal_flag)
  // As with the .png entry, the .jpg extension does not appear in the key.
  map.put("only_icon", Res.drawable.only_icon)
  map.put("pdf_solid", Res.drawable.pdf_solid)
  map.put("play_circle_solid", Res.drawable.play_circle_solid)
  map.put("presentation_logo_vertical", Res.drawable.presentation_logo_vertical)
  map.put("quotes_open_solid", Res.drawable.quotes_open_solid)
  map.put("radix_icons_dot_filled", Res.drawable.radix_icons_dot_filled)
  map.put("recording_block", Res.drawable.recording_block)
  map.put("right_arrow", Res.drawable.right_arrow)
  map.put("small_pdf", Res.drawable.small_pdf)
  map.put("small_test", Res.drawable.small_test)
  map.put("small_video", Res.drawable.small_video)
  map.put("solar_global_linear", Res.drawable.solar_global_linear)
  map.put("solid_discount", Res.drawable.solid_discount)
  // The dark and light entries get separate keys, so a lookup by name must already know which one
  // it wants; nothing here picks one by theme.
  map.put("test_file_only_dark", Res.drawable.test_file_only_dark)
  map.put("test_file_only_light", Res.drawable.test_file_only_light)
  map.put("test_hammer_only_dark", Res.drawable.test_hammer_only_dark)
  map.put("test_hammer_only_light", Res.drawable.test_hammer_only_light)
  map.put("timer_new", Res.drawable.timer_new)
  map.put("validity_icon", Res.drawable.validity_icon)
  map.put("video_clock_solid", Res.drawable.video_clock_solid)
  map.put("video_completed_icon", Res.drawable.video_completed_icon)
  map.put("video_eye_solid", Res.drawable.video_eye_solid)
  // This is the last put. The function returns nothing, so the caller's map is its only output.
  // The puts follow declaration order, which matters only if the caller's map keeps insertion
  // order, as a LinkedHashMap does.
  map.put("video_thumbnail_material", Res.drawable.video_thumbnail_material)
}
