package com.midalio.home.dashboard

import com.selvario.models.content.CaseLawResponse

// case-law row's PDF-open; passes the title cut to at most 40 characters and the item's laws.
internal class CaseLawPdfOpener(
    private val goPDFScreen: (String, String) -> Unit,
    private val item: CaseLawResponse,
) : () -> Unit {

    override fun invoke() {
        // coerceAtMost keeps substring in range, so a 12-character title passes whole and a
        // 55-character one is cut to 40. A missing laws link is passed on as "".
        goPDFScreen(item.title.substring(0, item.title.length.coerceAtMost(40)), item.laws.orEmpty())
    }

}
