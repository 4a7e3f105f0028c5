/*
 * Resolves resource paths under one fixed composeResources directory for byte reads and URIs. The
 * empty nested objects act as receivers for extension properties such as Res.font.noto_medium.
 */
package talmevik.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
public object Res {
  /**
   * The path is appended unchanged, so pass it relative, for example font/poppins_bold.ttf.
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/talmevik.composeapp.generated.resources/" + path)

  public fun getUri(path: String): String =
      getResourceUri("composeResources/talmevik.composeapp.generated.resources/" + path)

  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
