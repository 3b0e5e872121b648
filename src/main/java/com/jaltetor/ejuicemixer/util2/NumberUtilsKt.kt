/*
 * Rounds doubles to a set number of decimals and formats them as plain strings without needless
 * trailing zeros.
 */
@file:JvmName("NumberUtilsKt")

package com.jaltetor.ejuicemixer.util2

import kotlin.math.pow

fun Double.roundTo(decimals: Int): Double {
    // For example, 3.14159.roundTo(2) multiplies by 100 to get 314.159, rounds that to 314, then
    // divides to get 3.14.
    val multiplier = 10.0.pow(decimals.toDouble()).toLong()
    return Math.round(this * multiplier).toDouble() / multiplier
}

// Drops trailing zeros of the fractional part; finite values are written without an exponent
fun Double.formatNumber(): String {
    // Short-circuits so that both 0.0 and -0.0 print as 0.
    if (this == 0.0) return "0"
    // toBigDecimal parses the double's own string, so 1.0E-5 becomes 0.000010 here and ends as
    // 0.00001. NaN and infinities keep toString.
    var number = if (isFinite()) toBigDecimal().toPlainString() else toString()
    val parts = number.split(".")
    if (parts.size > 1) {
        number = parts[0]
        var after = parts[1]
        // A fraction that is all zeros is dropped entirely: 2.50 gives 2.5 and 3.0 gives 3.
        if (after.isNotEmpty() && after.toDouble() != 0.0) {
            while (after[after.length - 1] == '0') {
                after = after.substring(0, after.length - 1)
            }
            number += ".$after"
        }
    }
    return number
}
