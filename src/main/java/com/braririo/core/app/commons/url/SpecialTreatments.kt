/*
 * treatAs looks only at the body, never at urlPattern. Leading whitespace is skipped for the test
 * but kept in the output, so with SEARCH_ALL the body " [1,2]" becomes {"results": [1,2]} and
 * {"a":1} comes back unchanged.
 */
package com.braririo.core.app.commons.url

/**
 * API answers that need reshaping before they are parsed: urlPattern recognises the call,
 * valuePattern the body.
 */
class SpecialTreatments {
    enum class Type(val urlPattern: String, val valuePattern: String) {
        SEARCH_SHORT("search/short", "["),
        SEARCH_ALL("search/all", "["),
        ANY_LIST("/list/", "[")
    }
}

/**
 * A body that is a bare JSON list becomes {"results": [...]}, the shape the collection responses
 * read; any other body is kept.
 */
fun String.treatAs(type: SpecialTreatments.Type): String =
    if (trimStart().startsWith(type.valuePattern)) "{\"results\":$this}" else this
