/*
 * Declares ten bundled font resources, each a lazily built FontResource with one file variant,
 * reachable as Res.font.<name>. _collectCommonMainFont0Resources registers all ten in a map
 * supplied by the caller, keyed by bare name, and Res.allFontResources is built from that map.
 * Reading a getter or running the collector forces the lazy value, so each FontResource is created
 * at most once.
 */
package talmevik.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * This is the same prefix that Res.readBytes and Res.getUri prepend. For noto_medium the file path
 * becomes composeResources/talmevik.composeapp.generated.resources/font/noto_medium.ttf.
 */
private const val MD: String = "composeResources/talmevik.composeapp.generated.resources/"

/**
 * The id keeps the font: kind prefix, unlike the key this font gets in
 * _collectCommonMainFont0Resources.
 */
private val notoMediumLazy: FontResource by lazy {
      FontResource("font:noto_medium", setOf(
        ResourceItem(setOf(), "${MD}font/noto_medium.ttf", -1, -1),
      ))
    }

/**
 * Each Res.font getter returns its cached lazy value, so repeated reads yield the same instance.
 */
public val Res.font.noto_medium: FontResource
  get() = notoMediumLazy

private val poppinsBlackLazy: FontResource by lazy {
      FontResource("font:poppins_black", setOf(
        ResourceItem(setOf(), "${MD}font/poppins_black.ttf", -1, -1),
      ))
    }

public val Res.font.poppins_black: FontResource
  get() = poppinsBlackLazy

private val poppinsBoldLazy: FontResource by lazy {
      FontResource("font:poppins_bold", setOf(
        ResourceItem(setOf(), "${MD}font/poppins_bold.ttf", -1, -1),
      ))
    }

public val Res.font.poppins_bold: FontResource
  get() = poppinsBoldLazy

private val poppinsExtraboldLazy: FontResource by lazy {
      FontResource("font:poppins_extrabold", setOf(
        ResourceItem(setOf(), "${MD}font/poppins_extrabold.ttf", -1, -1),
      ))
    }

public val Res.font.poppins_extrabold: FontResource
  get() = poppinsExtraboldLazy

private val poppinsExtralightLazy: FontResource by lazy {
      FontResource("font:poppins_extralight", setOf(
        ResourceItem(setOf(), "${MD}font/poppins_extralight.ttf", -1, -1),
      ))
    }

public val Res.font.poppins_extralight: FontResource
  get() = poppinsExtralightLazy

private val poppinsLightLazy: FontResource by lazy {
      FontResource("font:poppins_light", setOf(
        ResourceItem(setOf(), "${MD}font/poppins_light.ttf", -1, -1),
      ))
    }

public val Res.font.poppins_light: FontResource
  get() = poppinsLightLazy

private val poppinsMediumLazy: FontResource by lazy {
      FontResource("font:poppins_medium", setOf(
        ResourceItem(setOf(), "${MD}font/poppins_medium.ttf", -1, -1),
      ))
    }

public val Res.font.poppins_medium: FontResource
  get() = poppinsMediumLazy

private val poppinsRegularLazy: FontResource by lazy {
      FontResource("font:poppins_regular", setOf(
        ResourceItem(setOf(), "${MD}font/poppins_regular.ttf", -1, -1),
      ))
    }

public val Res.font.poppins_regular: FontResource
  get() = poppinsRegularLazy

private val poppinsSemiboldLazy: FontResource by lazy {
      FontResource("font:poppins_semibold", setOf(
        ResourceItem(setOf(), "${MD}font/poppins_semibold.ttf", -1, -1),
      ))
    }

public val Res.font.poppins_semibold: FontResource
  get() = poppinsSemiboldLazy

/**
 * This is the last of the ten fonts; a new font needs its own lazy value, getter and put line
 * below.
 */
private val poppinsThinLazy: FontResource by lazy {
      FontResource("font:poppins_thin", setOf(
        ResourceItem(setOf(), "${MD}font/poppins_thin.ttf", -1, -1),
      ))
    }

public val Res.font.poppins_thin: FontResource
  get() = poppinsThinLazy

/**
 * Keys are file names without the kind prefix. A key already in the map is overwritten, not
 * duplicated.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  // Each put reads the getter, which forces that font's lazy initialization.
  map.put("noto_medium", Res.font.noto_medium)
  map.put("poppins_black", Res.font.poppins_black)
  map.put("poppins_bold", Res.font.poppins_bold)
  map.put("poppins_extrabold", Res.font.poppins_extrabold)
  map.put("poppins_extralight", Res.font.poppins_extralight)
  map.put("poppins_light", Res.font.poppins_light)
  map.put("poppins_medium", Res.font.poppins_medium)
  map.put("poppins_regular", Res.font.poppins_regular)
  map.put("poppins_semibold", Res.font.poppins_semibold)
  map.put("poppins_thin", Res.font.poppins_thin)
}
