/*
 * Keeps only the digits of both parts and groups the number in threes from the left.
 */
package com.braririo.core.app.presentation.phone_utils

/**
 * A phone number with its international prefix, as "+34 600 000 000".
 */
open class PhoneUtils {
    fun getPhoneFormatted(prefix: String?, phone: String?): String {
        val digits = phone.orEmpty().filter { it.isDigit() }
        val grouped = digits.chunked(3).joinToString(" ")
        val code = prefix.orEmpty().filter { it.isDigit() }
        // For example, "34" and "600-000-000" give "+34 600 000 000"; with no prefix digits there
        // is no plus.
        return if (code.isEmpty()) grouped else "+$code $grouped".trim()
    }
}
