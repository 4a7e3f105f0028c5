package norderio.cmpcharts.axis

enum class Gravity { LEFT, RIGHT }

/** Whether the axis shows data categories (one per bar) and whether they start at the bottom. */
data class DataCategorySettings(
    val isYAxisCategory: Boolean = false,
    val startsFromBottom: Boolean = false,
)

/** "Subscriptions" with 8 gives "Subscrip...". */
internal fun String.ellipsizeText(maxLength: Int): String =
    if (length > maxLength) "${substring(0, maxLength)}..." else this
