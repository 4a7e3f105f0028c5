package com.selvario.common.encrypter

import com.selvario.common.handler.math.modPow

// Packs the block's characters into one number (base 256) and raises it to e modulo n
fun encryptBlock(block: String, e: Long, n: Long): Long {
    var combinedValue = 0L
    for (i in block.indices) {
        combinedValue = (combinedValue * 256) + block[i].code.toLong()
    }
    return modPow(combinedValue, e, n)
}
