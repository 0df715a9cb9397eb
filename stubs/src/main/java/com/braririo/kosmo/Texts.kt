/*
 * Stand-in for the maker's helper library com.braririo.kosmo (text helpers), written from the
 * project's calls.
 */
package com.braririo.kosmo

import android.content.Context
import android.os.Build
import android.text.Html
import androidx.annotation.StringRes
import java.util.Locale

fun string(@StringRes id: Int): String = Kosmo.getContext()().getString(id)

@JvmName("stringOf")
fun Int.string(): String = string(this)

fun Context.string(@StringRes id: Int): String = getString(id)

/**
 * The value when true, null when false.
 */
fun <T> Boolean.then(value: T): T? = if (this) value else null

fun String.lowerCase(): String = lowercase(Locale.getDefault())

fun String.upperCase(): String = uppercase(Locale.getDefault())

fun String.removeLastBar(): String = removeSuffix("/")

fun String.removeFirstAndLastBar(): String = removePrefix("/").removeSuffix("/")

/**
 * The HTML text with its tags and entities resolved; null gives an empty text.
 */
fun String?.decodeHtmlText(): CharSequence {
    val text = this ?: return ""
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    else @Suppress("DEPRECATION") Html.fromHtml(text)
}
