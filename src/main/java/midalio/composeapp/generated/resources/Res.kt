package midalio.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * The score screen's one accessor from this package; it reads the app's own back-arrow file.
 */
public object Res {
  public object drawable
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.arrow_back_ios_new_24dp: DrawableResource by lazy {
      DrawableResource("drawable:arrow_back_ios_new_24dp", setOf(
        ResourceItem(setOf(), "composeResources/talmevik.composeapp.generated.resources/drawable/arrow_left.xml", -1, -1),
      ))
    }
