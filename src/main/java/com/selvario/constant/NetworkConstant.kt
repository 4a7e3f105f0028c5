package com.selvario.constant

object NetworkConstant {
    // The service's address is a setting: the system property talmevik.server or the variable TALMEVIK_SERVER.
    val BASE_URL: String = (System.getProperty("talmevik.server") ?: System.getenv("TALMEVIK_SERVER")
        ?: "http://127.0.0.1:8085/").let { if (it.endsWith("/")) it else "$it/" }

    // The socket.io endpoint of the same service.
    val WEB_URL: String = BASE_URL

    // The payment gateway's merchant key and secret: nobody has them, so they are empty unless a setting gives them.
    val P_E_M_K: String = System.getProperty("talmevik.esewa.key") ?: System.getenv("TALMEVIK_ESEWA_KEY") ?: ""
    val P_E_M_S: String = System.getProperty("talmevik.esewa.secret") ?: System.getenv("TALMEVIK_ESEWA_SECRET") ?: ""
}
