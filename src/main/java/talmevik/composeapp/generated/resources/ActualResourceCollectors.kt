/*
 * Exposes name-keyed maps of each resource kind as extension properties on Res, each built once by
 * a lazy delegate on first read. The drawable and font maps are passed to collector functions to
 * fill. The string, string-array and plural maps are built empty, so lookups in them return null.
 */
package talmevik.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Built on the first read of Res.allDrawableResources; later reads reuse the same map.
 */
@OptIn(InternalResourceApi::class)
private val allDrawableResourcesLazy: Map<String, DrawableResource> by lazy {
      val map = mutableMapOf<String, DrawableResource>(); _collectCommonMainDrawable0Resources(map); map
    }

private val allStringResourcesLazy: Map<String, StringResource> by lazy {
      val map = mutableMapOf<String, StringResource>(); 
        map
    }

private val allStringArrayResourcesLazy: Map<String, StringArrayResource> by lazy {
      val map = mutableMapOf<String, StringArrayResource>(); 
        map
    }

private val allPluralStringResourcesLazy: Map<String, PluralStringResource> by lazy {
      val map = mutableMapOf<String, PluralStringResource>(); 
        map
    }

/**
 * Filling this map reads each font getter, so the first read also creates all ten FontResource
 * objects.
 */
@OptIn(InternalResourceApi::class)
private val allFontResourcesLazy: Map<String, FontResource> by lazy {
      val map = mutableMapOf<String, FontResource>(); _collectCommonMainFont0Resources(map); map
    }

/**
 * These getters only forward to the private lazy values, so every caller receives the same map
 * instance.
 */
public val Res.allDrawableResources: Map<String, DrawableResource>
  get() = allDrawableResourcesLazy

public val Res.allStringResources: Map<String, StringResource>
  get() = allStringResourcesLazy

public val Res.allStringArrayResources: Map<String, StringArrayResource>
  get() = allStringArrayResourcesLazy

public val Res.allPluralStringResources: Map<String, PluralStringResource>
  get() = allPluralStringResourcesLazy

public val Res.allFontResources: Map<String, FontResource>
  get() = allFontResourcesLazy
