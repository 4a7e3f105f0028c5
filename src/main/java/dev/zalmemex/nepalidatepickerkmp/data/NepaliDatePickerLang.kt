/*
 * Holds, for each language, the names, digits and messages the picker prints. Other code relies on
 * their order. Months are read by month - 1 from Baisakh and weekdays by dayOfWeek - 1 from
 * Sunday. Digits are read by the digit's value, so localizeNumber turns 7 into the eighth
 * character. Each weekday name comes in three lengths, and formatNepaliDate reads the medium and
 * full ones.
 */
package dev.zalmemex.nepalidatepickerkmp.data

/** Texts, month and weekday names, and digits of each language the picker writes in. */
enum class NepaliDatePickerLang(
    val months: List<String>,
    val weekdays: List<NepaliWeekdayName>,
    val digits: String,
    val startDate: String,
    val endDate: String,
    val errorDateOutOfYearRange: String,
    val errorInvalidMonthOrDay: String,
    val errorInvalidDay: String,
    val errorDateNotAllowed: String,
    val errorInvalidRange: String,
) {
    /**
     * ASCII digits, so localizeNumber leaves English text unchanged; the month names are romanised
     * BS months, not Gregorian ones.
     */
    ENGLISH(
        months = listOf(
            "Baisakh", "Jestha", "Asar", "Shrawan", "Bhadra", "Asoj",
            "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra"
        ),
        weekdays = listOf(
            NepaliWeekdayName("S", "Sun", "Sunday"), NepaliWeekdayName("M", "Mon", "Monday"),
            NepaliWeekdayName("T", "Tue", "Tuesday"), NepaliWeekdayName("W", "Wed", "Wednesday"),
            NepaliWeekdayName("T", "Thu", "Thursday"), NepaliWeekdayName("F", "Fri", "Friday"),
            NepaliWeekdayName("S", "Sat", "Saturday")
        ),
        digits = "0123456789",
        startDate = "Start date",
        endDate = "End date",
        errorDateOutOfYearRange = "Date out of expected year range",
        errorInvalidMonthOrDay = "Invalid month or day",
        errorInvalidDay = "Invalid day for this month",
        errorDateNotAllowed = "Date not allowed",
        errorInvalidRange = "Invalid date range",
    ),
    /**
     * Devanagari digits, the same range delocalizeNumber maps back to ASCII when a typed date is
     * parsed.
     */
    NEPALI(
        months = listOf(
            "बैशाख", "जेठ", "असार", "साउन", "भदौ", "असोज",
            "कात्तिक", "मंसिर", "पुस", "माघ", "फागुन", "चैत"
        ),
        weekdays = listOf(
            NepaliWeekdayName("आ", "आइत", "आइतबार"), NepaliWeekdayName("सो", "सोम", "सोमबार"),
            NepaliWeekdayName("मं", "मंगल", "मंगलबार"), NepaliWeekdayName("बु", "बुध", "बुधबार"),
            NepaliWeekdayName("बि", "बिहि", "बिहिबार"), NepaliWeekdayName("शु", "शुक्र", "शुक्रबार"),
            NepaliWeekdayName("श", "शनि", "शनिबार")
        ),
        digits = "०१२३४५६७८९",
        startDate = "सुरु मिति",
        endDate = "अन्तिम मिति",
        errorDateOutOfYearRange = "अपेक्षित वर्षभन्दा बाहिरको मिति",
        errorInvalidMonthOrDay = "अमान्य महिना वा गते",
        errorInvalidDay = "यो महिनामा यो गते छैन",
        errorDateNotAllowed = "यो मिति छान्न मिल्दैन",
        errorInvalidRange = "अमान्य मिति दायरा",
    ),
}
